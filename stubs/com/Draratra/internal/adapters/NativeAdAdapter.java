// Stand-in for the ad service's native ad adapter: serves one plain test ad (no network).
package com.Draratra.internal.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.Draratra.internal.ad.NativeAd;
import com.Draratra.internal.ad.NativeAdListener;
import com.Draratra.internal.config.AdConfig;
import com.Draratra.internal.icons.BitmapDecoder;
import com.Draratra.internal.icons.DensityIcon;
import com.Draratra.internal.nativead.AdChoicesInfo;
import com.Draratra.internal.nativead.AdNativeAd;
import com.Draratra.internal.nativead.NativeImage;
import com.Draratra.internal.nativead.VideoMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The test ad has a title, body, call to action and a solid green dot for its icon; it reports
 * loaded on the main looper and counts clicks on the registered views.
 */
public class NativeAdAdapter extends NativeAd {
    private static final String HEADLINE = "Test ad";
    private static final String BODY = "A test ad served by the stand-in ad service.";
    private static final String CALL_TO_ACTION = "Learn more";

    private NativeAdListener listener;
    private NativeImage icon;
    private AdChoicesInfo adChoicesInfo;
    private final List<View> registered = new ArrayList<>();
    private int clickCount;
    private boolean destroyed;

    @Override
    public void load(Context context, NativeAdListener listener, AdConfig tracker, Map<String, Object> params,
                     AdNativeAd.DeliveryMethod deliveryMethod) {
        this.listener = listener;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFF43A047);
        icon = new NativeImage(dot, 48, 48);
        adChoicesInfo = new AdChoicesInfo(new NativeImage(BitmapDecoder.createDrawable(context, DensityIcon.IC_AD_CHOICES), 16, 16));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    NativeAdAdapter.this.listener.onAdLoaded(NativeAdAdapter.this);
                }
            }
        });
    }

    @Override
    public void registerViewForInteraction(View adView, List<View> clickableViews) {
        unregisterViews();
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCount++;
                    if (listener != null) {
                        listener.onAdClicked(NativeAdAdapter.this);
                    }
                }
            });
            registered.add(view);
        }
    }

    @Override
    public void unregisterViews() {
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered.clear();
    }

    @Override
    public void destroy() {
        destroyed = true;
        unregisterViews();
        listener = null;
    }

    @Override public String getHeadline() { return HEADLINE; }
    @Override public String getBody() { return BODY; }
    @Override public String getCallToAction() { return CALL_TO_ACTION; }
    @Override public String getButtonText() { return CALL_TO_ACTION; }
    @Override public String getAdvertiserName() { return "Test advertiser"; }
    @Override public NativeImage getIcon() { return icon; }
    @Override public AdChoicesInfo getAdChoicesInfo() { return adChoicesInfo; }
    @Override public int getClickCount() { return clickCount; }
    @Override public void setAdIndex(int adIndex) { }
    @Override public int getPrice() { return 0; }
    @Override public void addImpressionParams(Map<String, String> params) { }
    @Override public void addClickParams(Map<String, String> params) { }
    @Override public NativeImage getCoverImage() { return null; }
    @Override public int getAdChoicesPosition() { return 0; }
    @Override public String getAdId() { return "test"; }
    @Override public NativeImage getHeroImage() { return null; }
    @Override public int getImpressionCount() { return 0; }
    @Override public List<AdNativeAd> getChildAds() { return null; }
    @Override public String getIconUrl() { return null; }
    @Override public String getStoreName() { return null; }
    @Override public String getDisplayUrl() { return null; }
    @Override public String getPrivacyUrl() { return null; }
    @Override public int getStarRating() { return 0; }
    @Override public String getLinkUrl() { return null; }
    @Override public boolean hasVideo() { return false; }
    @Override public boolean hasImages() { return true; }
    @Override public boolean isPreloaded() { return true; }
    @Override public boolean isExpired() { return false; }
    @Override public void setListener(NativeAdListener listener) { this.listener = listener; }
    @Override public boolean isMuted() { return true; }
    @Override public VideoMedia getVideoMedia() { return null; }
    @Override public int getVideoLength() { return 0; }
}
