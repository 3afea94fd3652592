package com.garrovan.ocr.ads;

import android.app.Activity;

/**
 * Shows, from any screen, the interstitial the camera screen built and loaded at start-up.
 */
public class InterstitialManager {

    private static final InterstitialManager instance = new InterstitialManager();
    private InterstitialAdHelper interstitialAd;

    public static InterstitialManager getInstance() {
        return instance;
    }

    void setInterstitialAd(InterstitialAdHelper interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    /**
     * Does nothing while no ad is loaded.
     */
    public void show(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }
}
