/*
 * Tracking helper that sends ad events through an AdConfig with serialized touch data attached.
 * The events go out under the client token of the ad data set through setAdData. Until that ad
 * data is set, and while its token is null or empty, sendTracking drops every event.
 */
package com.Draratra.internal.ad;

import android.content.Context;
import android.text.TextUtils;

import com.Draratra.internal.config.AdConfig;

import java.util.Map;

public class TouchAdAdapter extends AdTrackingHelper {

  private final AdConfig tracker;

  private final com.Draratra.internal.util.touch.TouchTracker touchSource;

  private com.Draratra.internal.ad.data.AdData adData;

  public TouchAdAdapter(Context context,
                        AdConfig tracker,
                        com.Draratra.internal.events.EventSink eventSink,
                        com.Draratra.internal.util.touch.TouchTracker touchSource,
                        AdTrackingListener delegate) {
    super(context, delegate, eventSink);
    this.tracker = tracker;
    this.touchSource = touchSource;
  }

  public void setAdData(com.Draratra.internal.ad.data.AdData adData) {
    this.adData = adData;
  }

  @Override protected void sendTracking(Map<String, String> params) {
    // A null adData or an empty token skips the send with no error.
    if (adData != null && !TextUtils.isEmpty(adData.getClientToken())) {
      // Mutates the caller's params map by adding a touch entry before sending.
      params.put("touch", com.Draratra.internal.util.touch.TouchDataSerializer.serialize(touchSource.getTouchData()));
      tracker.sendEvent(adData.getClientToken(), params);
    }
  }
}
