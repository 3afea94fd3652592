package com.Draratra;

/**
 * A listener for an Interstitial ad.
 */
public interface InterstitialAdEventListener extends AdEventListener {

    /**
     * This method is called when the ad is displayed.
     *
     * @param ad An InterstitialAd object that received this event.
     */
    void onInterstitialDisplayed(AdHandle ad);

    /**
     * This method is called after the ad is dismissed.
     *
     * @param ad An InterstitialAd object that received this event.
     */
    void onInterstitialDismissed(AdHandle ad);

}
