package com.Draratra;

/**
 * Empty implementations of the listener callbacks, so subclasses only override the ones they need.
 */
public abstract class AbstractAdListener implements AdEventListener, InterstitialAdEventListener {
    /**
     * Each callback is a no-op here; overriding one does not require calling super.
     */
    @Override
    public void onAdLoaded(AdHandle ad) {
    }

    @Override
    public void onAdError(AdHandle ad, AdError error) {
    }

    @Override
    public void onAdClicked(AdHandle ad) {
    }

    @Override
    public void onInterstitialDisplayed(AdHandle ad) {
    }

    @Override
    public void onInterstitialDismissed(AdHandle ad) {
    }

    @Override
    public void onAdClosed(AdHandle ad) {
    }
}
