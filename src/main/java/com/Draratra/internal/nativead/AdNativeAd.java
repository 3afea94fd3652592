/*
 * Holds one NativeAdAdapter at a time: setters collect request options, load() replaces any
 * previous adapter and sends the request, and the adapter's callbacks set the loaded flag and
 * forward events to the NativeAdEventListener. Content getters read from the adapter only while
 * hasContent() holds and return null otherwise. destroy() releases the adapter and drops the
 * listener, so no later event reaches it.
 */
package com.Draratra.internal.nativead;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.Draratra.internal.ad.NativeAd;
import com.Draratra.internal.ad.NativeAdListener;
import com.Draratra.internal.adapters.NativeAdAdapter;
import com.Draratra.internal.protocol.NativeAdType;
import com.Draratra.internal.protocol.ProtocolError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Native ad engine behind the public NativeAd and BannerAd: loads one ad through an adapter and
 * reads its content from it.
 */
public class AdNativeAd {
    /**
     * Tells the SDK's own views (which handle their own touches) from the app's.
     */
    public interface ViewChecker {
        /**
         * A view for which this returns true is left out of NativeAdImpl's clickable list.
         */
        boolean accepts(View view);
    }

    public enum DeliveryMethod {
        DEFAULT
    }

    private final Context context;
    private final String placementId;
    private final ViewChecker viewChecker;
    private final AdStyle style = new AdStyle();
    /**
     * Video progress is reported every 250 ms.
     */
    private final AdSettings adSettings = new AdSettings(250);
    private NativeAdType adType;
    private boolean videoEnabled;
    private boolean statsEnabled;
    private NativeAdEventListener listener;
    private NativeAd adapter;
    /**
     * Set only by the current adapter's onAdLoaded and cleared by load() and destroy(); every
     * content getter depends on it.
     */
    private boolean loaded;
    private AdHeight height;
    private boolean playing;

    public AdNativeAd(Context context, String placementId, ViewChecker viewChecker) {
        this.context = context;
        this.placementId = placementId;
        this.viewChecker = viewChecker;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public void setAdType(NativeAdType adType) {
        this.adType = adType;
    }

    public void setStatsEnabled(boolean statsEnabled) {
        this.statsEnabled = statsEnabled;
    }

    public void setListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces any ad loaded before. onLoaded comes when the ad's data is in; with
     * LoadOption.ALL, onReady follows once its media is too.
     */
    public void load(final LoadOption option, String bidPayload) {
        // The previous adapter is destroyed before the new request, so only one adapter is alive
        // at a time.
        if (adapter != null) {
            adapter.destroy();
        }
        loaded = false;
        final NativeAd newAdapter = new NativeAdAdapter();
        // Options are copied into the request here, so setters called after load() affect only the
        // next load; ad_type is null if setAdType was never called.
        Map<String, Object> params = new HashMap<>();
        params.put("placement_id", placementId);
        params.put("ad_type", adType);
        params.put("video", videoEnabled);
        params.put("stats", statsEnabled);
        params.put("bid", bidPayload);
        // adapter is assigned before load starts, so the callbacks below can compare the reporting
        // adapter against it.
        adapter = newAdapter;
        newAdapter.load(context, new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                // Drops results from an adapter that a later load() or destroy() replaced; loaded
                // is still set when no listener is attached.
                if (nativeAd != adapter) {
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onLoaded();
                    // With ALL, onReady fires right after onLoaded in the same callback; with NONE
                    // it is not fired here.
                    if (option == LoadOption.ALL) {
                        listener.onReady();
                    }
                }
            }

            @Override
            public void onAdError(NativeAd nativeAd, ProtocolError adError) {
                // Errors use the same identity check, so a replaced adapter's failure does not
                // reach the listener.
                if (nativeAd == adapter && listener != null) {
                    listener.onError(adError);
                }
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                // Clicks are forwarded without the identity check.
                if (listener != null) {
                    listener.onClicked();
                }
            }

            // Impressions are received but not forwarded to the listener.
            @Override
            public void onAdImpression(NativeAd nativeAd) {
            }
        }, null, params, DeliveryMethod.DEFAULT);
    }

    /**
     * True when no adapter is held: before a load and after destroy().
     */
    public boolean isInvalidated() {
        return adapter == null;
    }

    public NativeAd getAdapter() {
        return adapter;
    }

    public boolean hasContent() {
        // Both checks are needed: loaded can only be set by the current adapter, and destroy()
        // nulls the adapter.
        return loaded && adapter != null;
    }

    /**
     * Ads are never reused across loads here.
     */
    public boolean isRecycled() {
        return false;
    }

    boolean accepts(View view) {
        return viewChecker.accepts(view);
    }

    public NativeImage getMedia() {
        return hasContent() ? adapter.getCoverImage() : null;
    }

    public ImageView.ScaleType getCoverImageOptions() {
        return ImageView.ScaleType.CENTER_CROP;
    }

    public NativeImage getIcon() {
        return hasContent() ? adapter.getIcon() : null;
    }

    public NativeImage getAdChoicesIcon() {
        // Null when there is no content or the adapter has no ad choices info.
        return hasContent() && adapter.getAdChoicesInfo() != null ? adapter.getAdChoicesInfo().getIcon() : null;
    }

    public AdStyle getStyle() {
        return style;
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getTitle() {
        return hasContent() ? adapter.getHeadline() : null;
    }

    public String getBodyText() {
        return hasContent() ? adapter.getBody() : null;
    }

    public String getAdvertiser() {
        return hasContent() ? adapter.getAdvertiserName() : null;
    }

    public String getCallToAction() {
        return hasContent() ? adapter.getCallToAction() : null;
    }

    public String getVideoUrl() {
        return hasContent() && adapter.getVideoMedia() != null ? adapter.getVideoMedia().getUrl() : null;
    }

    public String getVideoMpd() {
        return hasContent() && adapter.getVideoMedia() != null ? adapter.getVideoMedia().getMpd() : null;
    }

    /**
     * Whether the star rating shows: DEFAULT without content, else ON when the ad has a rating.
     */
    public ChoicesVisibility getRating() {
        if (!hasContent()) {
            return ChoicesVisibility.DEFAULT;
        }
        // Any positive star rating gives ON, e.g. 4.5 gives ON while 0 gives OFF.
        return adapter.getStarRating() > 0 ? ChoicesVisibility.ON : ChoicesVisibility.OFF;
    }

    public List<AdNativeAd> getAds() {
        // Returns the adapter's child ad list as is, or null without content.
        return hasContent() ? adapter.getChildAds() : null;
    }

    public void setHeight(AdHeight height) {
        this.height = height;
    }

    public AdHeight getHeight() {
        return height;
    }

    public void setPlaybackState(boolean playing, boolean fromPlayer) {
        this.playing = playing;
    }

    public static void displayImage(NativeImage image, ImageView imageView) {
        // A null image clears the view; otherwise the image's drawable is set directly.
        imageView.setImageDrawable(image == null ? null : image.getDrawable());
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        loaded = false;
        // Dropping the listener stops later callbacks from reaching it, including clicks, which
        // skip the identity check.
        listener = null;
    }
}
