// Stand-in for the ad service's controller: serves one plain test ad per request (no network).
package com.Draratra.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Draratra.AudienceNetworkActivity;
import com.Draratra.NativeAdMediaType;
import com.Draratra.internal.ad.AdSource;
import com.Draratra.internal.adapters.AdControllerListener;
import com.Draratra.internal.protocol.AdFormat;
import com.Draratra.internal.protocol.AdSizeInfo;
import com.Draratra.internal.protocol.AdType;
import com.Draratra.internal.protocol.InternalAdSize;
import com.Draratra.internal.util.ui.DisplayUtils;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Each load is answered asynchronously on the main looper. A banner is a coloured text view handed to
 * onAdViewLoaded by show(); an interstitial is shown by AudienceNetworkActivity, which reports
 * back through interstitialDisplayed/interstitialDismissed.
 */
public class AdController {
    public static class AdResponse {
        private final String info;

        AdResponse(String info) {
            this.info = info;
        }

        public String getInfo() {
            return info;
        }
    }

    private static final Map<String, AdController> SHOWING = new HashMap<>();

    private final Context context;
    private final String placementId;
    private final AdSizeInfo sizeInfo;
    private final AdType adType;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdControllerListener listener;
    private AdResponse adResponse;
    private boolean invalidated;
    private String showKey;

    public AdController(Context context, String placementId, AdSizeInfo sizeInfo, AdType adType,
                        InternalAdSize adSize, AdFormat format, int count, boolean autoShow) {
        this(context, placementId, sizeInfo, adType, adSize, format, count, autoShow, null);
    }

    public AdController(Context context, String placementId, AdSizeInfo sizeInfo, AdType adType,
                        InternalAdSize adSize, AdFormat format, int count, boolean autoShow,
                        EnumSet<NativeAdMediaType> mediaTypes) {
        this.context = context;
        this.placementId = placementId;
        this.sizeInfo = sizeInfo;
        this.adType = adType;
    }

    public void setListener(AdControllerListener listener) {
        this.listener = listener;
    }

    public void loadAd(String bidder) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (invalidated || listener == null) {
                    return;
                }
                adResponse = new AdResponse("test " + adType.name().toLowerCase() + " ad for " + placementId);
                listener.onAdapterLoaded(new AdSource() {
                    @Override
                    public AdType getAdType() {
                        return adType;
                    }

                    @Override
                    public void destroy() {
                    }
                });
            }
        });
    }

    public void show() {
        if (invalidated || listener == null) {
            return;
        }
        if (adType == AdType.INTERSTITIAL) {
            showKey = UUID.randomUUID().toString();
            SHOWING.put(showKey, this);
            context.startActivity(new Intent(context, AudienceNetworkActivity.class)
                    .putExtra(AudienceNetworkActivity.EXTRA_INTERSTITIAL, showKey)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            TextView banner = new TextView(context);
            banner.setText("Test ad");
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(0xFF3F51B5);
            banner.setGravity(Gravity.CENTER);
            banner.setLayoutParams(new ViewGroup.LayoutParams(
                    sizeInfo.getWidth() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(sizeInfo.getWidth() * DisplayUtils.density),
                    Math.round(sizeInfo.getHeight() * DisplayUtils.density)));
            listener.onAdViewLoaded(banner);
        }
    }

    public static void interstitialDisplayed(String key) {
        AdController controller = SHOWING.get(key);
        if (controller != null && controller.listener != null) {
            controller.listener.onInterstitialDisplayed();
        }
    }

    public static void interstitialDismissed(String key) {
        AdController controller = SHOWING.remove(key);
        AdControllerListener listener = controller == null ? null : controller.listener;
        if (listener != null) {
            listener.onInterstitialDismissed();
        }
    }

    public boolean isInvalidated() {
        return invalidated;
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public void destroy(boolean removeViews) {
        stop();
    }

    public void stop() {
        invalidated = true;
        listener = null;
        SHOWING.remove(showKey);
    }
}
