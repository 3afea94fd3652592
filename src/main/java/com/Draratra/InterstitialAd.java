package com.Draratra;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.Draratra.internal.adapters.AdControllerListener;
import com.Draratra.internal.ad.AdSource;
import com.Draratra.internal.protocol.AdErrorType;
import com.Draratra.internal.protocol.AdSizeInfo;
import com.Draratra.internal.protocol.AdSizeUtils;
import com.Draratra.internal.protocol.AdType;
import com.Draratra.internal.protocol.InternalAdSize;
import com.Draratra.internal.protocol.ProtocolError;
import com.Draratra.internal.reporting.ErrorCategory;
import com.Draratra.internal.reporting.ErrorReporter;

import java.util.EnumSet;

/**
 * InterstitialAd instances show full screen ads.
 *
 * A new ad controller is created for each load and discarded when the ad is dismissed or a new load starts.
 */
public class InterstitialAd implements AdHandle {
    private static final String TAG = InterstitialAd.class.getSimpleName();

    private static final com.Draratra.internal.protocol.AdFormat AD_FORMAT = com.Draratra.internal.protocol.AdFormat.ADS;

    private com.Draratra.internal.AdController adController;

    private final Context context;
    private final String placementId;

    private boolean adLoaded;
    private boolean interstitialShowing;
    private InterstitialAdEventListener adListener;

    /**
     * Constructor for the InterstitialAd class.
     *
     * @param context      Context to init the view on
     * @param placementId  Identify your ad placement.
     */
    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * Load an interstitial ad. The ad will be loaded asynchronously.
     *
     * @param nativeAdMediaTypes The media types passed to the ad controller.
     * @param bidder             Value passed to the ad controller's load call, may be null.
     */
    private void loadAdInternal(EnumSet<NativeAdMediaType> nativeAdMediaTypes,
                                String bidder) {
        // This is only a warning. The load still goes ahead and replaces the pending controller
        // below.
        if (!adLoaded && adController != null) {
            Log.w(TAG, "An ad load is already in progress. You should wait for adLoaded() to be called");
        }
        // The flag is cleared before the showing check, so a rejected load also leaves
        // isAdLoaded() false.
        adLoaded = false;

        // Don't allow a load if we're displaying
        if (interstitialShowing) {
            // Construct an error
            com.Draratra.internal.protocol.ErrorReport internalError =
                    new com.Draratra.internal.protocol.ErrorReport(AdErrorType.NO_ADAPTER_ON_LOAD, "Interstitial load called while showing interstitial.");
            // While an ad is showing, the current controller is left untouched. Only the error is
            // reported and forwarded.
            ErrorReporter.report(context, "api", ErrorCategory.LOAD_ERROR, internalError);

            if (adListener != null) {
                adListener.onAdError(this, new AdError(AdErrorType.LOAD_CALLED_WHILE_SHOWING_AD.getErrorCode(),
                        AdErrorType.LOAD_CALLED_WHILE_SHOWING_AD.getDefaultErrorMessage()));
            }
        } else {
            // Get rid of anything currently loaded/loading
            if (adController != null) {
                // The old controller is stopped first so it cannot report into this instance
                // alongside the new one.
                adController.stop();
                adController = null;
            }

            // Set up the ad controller
            AdSizeInfo sizeInfo = AdSizeUtils.forScreen(context.getResources().getDisplayMetrics());
            // Interstitial size info comes from the full screen metrics, not from an AdSize.
            adController = new com.Draratra.internal.AdController(
                    context,
                    placementId,
                    sizeInfo,
                    AdType.INTERSTITIAL,
                    InternalAdSize.INTERSTITIAL,
                    AD_FORMAT,
                    1,
                    true,
                    nativeAdMediaTypes);
            adController.setListener(new AdControllerListener() {
                @Override
                public void onAdClicked() {
                    if (adListener != null) {
                        adListener.onAdClicked(InterstitialAd.this);
                    }
                }

                @Override
                public void onAdViewLoaded(View view) {
                    // Not used for interstitial ads
                }

                @Override
                public void onAdapterLoaded(AdSource adSource) {
                    // adLoaded is set only here, once an adapter has loaded. showAd() requires it.
                    adLoaded = true;
                    if (adListener != null) {
                        adListener.onAdLoaded(InterstitialAd.this);
                    }
                }

                @Override
                public void onError(ProtocolError error) {
                    if (adListener != null) {
                        adListener.onAdError(InterstitialAd.this, AdError.fromProtocolError(error));
                    }
                }

                @Override
                public void onAdClosed() {
                    if (adListener != null) {
                        adListener.onAdClosed(InterstitialAd.this);
                    }
                }

                @Override
                public void onInterstitialDisplayed() {
                    if (adListener != null) {
                        adListener.onInterstitialDisplayed(InterstitialAd.this);
                    }
                }

                @Override
                public void onInterstitialDismissed() {
                    // showAd() set this flag. Clearing it lets the next load proceed.
                    interstitialShowing = false;

                    // Get rid of the controller
                    if (adController != null) {
                        // The controller is dropped on dismissal, so the next show needs a fresh
                        // load.
                        adController.stop();
                        adController = null;
                    }
                    if (adListener != null) {
                        adListener.onInterstitialDismissed(InterstitialAd.this);
                    }
                }

                @Override
                public void onInterstitialCompleted() {
                    // Completion is delivered only to listeners that implement the extended
                    // interface. Others never see it.
                    if (adListener instanceof ExtendedInterstitialAdListener) {
                        ((ExtendedInterstitialAdListener) adListener).onInterstitialCompleted();
                    }
                }
            });

            adController.loadAd(bidder);
        }
    }

    /**
     * Set a listener to receive updates about this ad's state.
     *
     * @param adListener An {@link InterstitialAdEventListener} object whose callback methods will be called for this InterstitialAd's events.
     */
    public void setAdListener(InterstitialAdEventListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Load an interstitial ad with the given media types. The ad will be loaded asynchronously.
     *
     * @param nativeAdMediaTypes The media types passed to the ad controller.
     */
    public void loadAdWithTypes(EnumSet<NativeAdMediaType> nativeAdMediaTypes) {
        loadAdInternal(nativeAdMediaTypes, null);
    }

    /**
     * Returns true if there is no ad controller, otherwise the controller's invalidation state.
     */
    @Override
    public boolean isInvalidated() {
        return adController == null || adController.isInvalidated();
    }

    /**
     * Begin loading this ad with {@link NativeAdMediaType#NONE}.
     */
    public void loadAdDefault() {
        // The default load requests only NONE, not ALL_TYPES.
        loadAdWithTypes(EnumSet.of(NativeAdMediaType.NONE));
    }

    /**
     * Whether the ad has been loaded and is ready to be shown.
     *
     * @return true if the ad is loaded, false otherwise.
     */
    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * Show the loaded ad. If no ad is loaded, the listener receives an error.
     *
     * @return true if the ad was shown, false otherwise.
     */
    public boolean showAd() {
        // A show without a successful load fails with the listener error, and no controller call
        // is made.
        if (!adLoaded) {
            if (adListener != null) {
                adListener.onAdError(this, AdError.SHOW_FAILED_ERROR);
            }
            return false;
        } else if (adController == null) {
            // Construct an error
            com.Draratra.internal.protocol.ErrorReport internalError =
                    new com.Draratra.internal.protocol.ErrorReport(AdErrorType.INTERSTITIAL_CONTROLLER_IS_NULL,
                            AdErrorType.INTERSTITIAL_CONTROLLER_IS_NULL.getDefaultErrorMessage());
            ErrorReporter.report(context, "api", ErrorCategory.SHOW_ERROR, internalError);

            if (adListener != null) {
                adListener.onAdError(this, AdError.SHOW_FAILED_ERROR);
            }
            return false;
        }

        // Once shown, the ad counts as showing and no longer loaded, so a second showAd() fails
        // until another load.
        adController.show();

        interstitialShowing = true;
        adLoaded = false;
        return true;
    }
}
