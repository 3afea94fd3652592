package com.Draratra;

/**
 * A listener for an Interstitial ad that also receives the completion event.
 */
public interface ExtendedInterstitialAdListener extends InterstitialAdEventListener {

    /**
     * Called when the interstitial completes.
     */
    void onInterstitialCompleted();
}
