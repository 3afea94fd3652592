package com.Draratra;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.Draratra.internal.adapters.AdControllerListener;
import com.Draratra.internal.ad.AdSource;
import com.Draratra.internal.protocol.AdSizeInfo;
import com.Draratra.internal.protocol.AdSizeUtils;
import com.Draratra.internal.protocol.AdType;
import com.Draratra.internal.protocol.ProtocolError;
import com.Draratra.internal.settings.DebugSettings;
import com.Draratra.internal.view.web.AdWebView;
import com.Draratra.internal.view.web.DebugOverlayDrawable;

/**
 * Banner ad view.
 *
 * Load a new ad by calling loadAd(). Call destroy() once the view is no longer needed.
 */
public class AdView extends RelativeLayout implements AdHandle {

    private static final com.Draratra.internal.protocol.AdFormat AD_FORMAT = com.Draratra.internal.protocol.AdFormat.ADS;
    private com.Draratra.internal.AdController adController;

    private final com.Draratra.internal.protocol.InternalAdSize internalAdSize;
    private final String placementId;

    private AdEventListener adListener;

    private View adContentView;

    private final DisplayMetrics displayMetrics;

    private DebugOverlayDrawable overlay;

    /**
     * Initializes the {@code AdView} with a placementId.
     * @param context      Context to init the view on
     * @param placementId  Identify your ad placement.
     * @param adSize       The size of the ad to be shown.
     */
    public AdView(final Context context, String placementId, final AdSize adSize) {
        super(context);
        // The size is checked by identity, not equals(). The constructor is private, so every
        // AdSize is one of the constants and the check still rejects the interstitial size. Null
        // is rejected here too.
        if (adSize == null || adSize == AdSize.INTERSTITIAL) {
            throw new IllegalArgumentException("adSize");
        }

        // Display metrics are read once, at construction. Later resizes, including those on
        // configuration change, reuse this object.
        displayMetrics = getContext().getResources().getDisplayMetrics();
        internalAdSize = adSize.toProtocolSize();
        this.placementId = placementId;

        // Size information passed to the ad controller
        AdSizeInfo sizeInfo = AdSizeUtils.forAdSize(internalAdSize);

        // Set up the ad controller
        adController = new com.Draratra.internal.AdController(
                context,
                placementId,
                sizeInfo,
                AdType.BANNER,
                adSize.toProtocolSize(),
                AD_FORMAT,
                1,
                true);
        // The controller keeps this listener, so the listener holds a reference back to this view
        // until destroy() clears the controller.
        adController.setListener(new AdControllerListener() {
            @Override
            public void onAdClicked() {
                if (adListener != null) {
                    adListener.onAdClicked(AdView.this);
                }
            }

            @Override
            public void onAdViewLoaded(View view) {
                // A null view is an error, not a no-op, so a controller bug shows up as an
                // exception here instead of as a blank banner.
                if (view == null) {
                    throw new IllegalStateException("Cannot present null view");
                }

                adContentView = view;
                // The old content is removed before the new view is added, so the layout never
                // holds more than one ad child.
                removeAllViews();
                addView(adContentView);

                // Figure out what the size should be
                if (adContentView instanceof AdWebView) {
                    AdSizeUtils.resizeView(displayMetrics, adContentView, internalAdSize);
                }

                if (adListener != null) {
                    adListener.onAdLoaded(AdView.this);
                }

                // The overlay is created only in debug mode. destroy() depends on the overlay
                // being non-null only when adContentView was set.
                if (DebugSettings.isDebugOverlayEnabled(getContext())) {
                    overlay = new DebugOverlayDrawable();
                    overlay.setPlacementId(placementId);
                    overlay.setPackageName(getContext().getPackageName());
                    if (adController.getAdResponse() != null) {
                        overlay.setAdResponseInfo(adController.getAdResponse().getInfo());
                    }
                    if (adContentView instanceof AdWebView) {
                        overlay.setViewabilityChecker(((AdWebView) adContentView).getViewabilityChecker());
                    }
                    adContentView.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Bounds are read when the long press happens, not when the overlay is
                            // created, so they reflect any resize done after loading.
                            overlay.setBounds(0, 0, adContentView.getWidth(), adContentView.getHeight());
                            overlay.setShowing(!overlay.isShowing());
                            return true;
                        }
                    });
                    adContentView.getOverlay().add(overlay);
                }
            }

            @Override
            public void onAdapterLoaded(AdSource adSource) {
                // The controller is null after destroy(), so a late adapter callback does nothing.
                if (adController != null) {
                    adController.show();
                }
            }

            @Override
            public void onError(ProtocolError error) {
                if (adListener != null) {
                    adListener.onAdError(AdView.this, AdError.fromProtocolError(error));
                }
            }

            @Override
            public void onAdClosed() {
                if (adListener != null) {
                    adListener.onAdClosed(AdView.this);
                }
            }
        });
    }

    private void loadAdInternal(String bidder) {
        adController.loadAd(bidder);
    }

    /**
     * Returns true if there is no ad controller (for example after destroy()), otherwise the controller's
     * invalidation state.
     */
    @Override
    public boolean isInvalidated() {
        return adController == null || adController.isInvalidated();
    }

    /**
     * Starts a load for a new Banner ad.
     */
    public void loadAd() {
        loadAdInternal(null);
    }

    /**
     * Permanently destroy the {@code AdView}'s ad. Removes the presented ad views and the listener.
     */
    public void destroy() {
        // The controller is destroyed first so it sends no more callbacks while the views and the
        // listener are being torn down.
        if (adController != null) {
            adController.destroy(true);
            adController = null;
        }
        if (overlay != null && DebugSettings.isDebugOverlayEnabled(getContext())) {
            overlay.stop();
            // adContentView is non-null here, because the overlay is only created after a content
            // view has been assigned.
            adContentView.getOverlay().remove(overlay);
        }
        removeAllViews();
        adContentView = null;
        adListener = null;
    }

    /**
     * Returns the placement ID associated with this {@code AdView}.
     *
     * @return The placement ID associated with this {@code AdView}.
     */
    public String getPlacementId() {
        return placementId;
    }

    // Resize the ad content for the new configuration
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Nothing is resized until an ad view has loaded.
        if (adContentView != null) {
            AdSizeUtils.resizeView(displayMetrics, adContentView, internalAdSize);
        }
    }

    /**
     * Allows setting a listener to receive state change updates for the {@code AdView} object.
     *
     * @param adListener An {@link AdEventListener} object whose callback methods will be invoked for {@code AdView} events
     */
    public void setAdListener(AdEventListener adListener) {
        this.adListener = adListener;
    }
}
