/*
 * Tracking helper for ads shown in an AdWebView. sendTracking forwards events to AdConfig under
 * the config's tracking token, and activate runs the config's activation script in the web view at
 * most once. setConfig has to come before either, since both do nothing while config is null.
 */
package com.Draratra.internal.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class WebViewAdapter extends AdTrackingHelper {

  private static final String tag = WebViewAdapter.class.getSimpleName();

  private final com.Draratra.internal.config.AdConfig tracker;

  private final com.Draratra.internal.view.web.AdWebView webView;

  private WebViewAdConfig config;

  private boolean activated;

  public WebViewAdapter(Context context,
                        com.Draratra.internal.config.AdConfig tracker,
                        com.Draratra.internal.view.web.AdWebView webView,
                        com.Draratra.internal.events.EventSink eventSink,
                        AdTrackingListener delegate) {
    super(context, delegate, eventSink);
    this.tracker = tracker;
    this.webView = webView;
  }

  public void setConfig(WebViewAdConfig config) {
    this.config = config;
  }

  @Override protected void sendTracking(Map<String, String> params) {
    if (config != null && !TextUtils.isEmpty(config.getTrackingToken())) {
      tracker.sendEvent(config.getTrackingToken(), params);
    }
  }

  /**
   * Synchronized, so two concurrent callers cannot both pass the activated check.
   */
  public synchronized void activate() {
    // Activate only once, and only when a config has been set.
    if (activated || config == null) {
      return;
    }
    // Set before the script is posted, so an activation that is skipped because the web view is
    // null or the script is empty is never retried.
    activated = true;

    if (webView != null && !TextUtils.isEmpty(config.getActivationScript())) {
      // The runnable is posted to the view's queue, so the script runs later on the view's thread
      // and reads config at that moment.
      webView.post(new Runnable() {
        @Override public void run() {
          // The web view may have been destroyed before this runs.
          if (webView.isDestroyed()) {
            Log.w(tag, "Webview already destroyed, cannot activate");
          } else {
            webView.loadUrl("javascript:" + config.getActivationScript());
          }
        }
      });
    }
  }
}
