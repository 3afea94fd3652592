/*
 * Callbacks for an ad's load, error, click and close events, each given the ad's handle.
 */
package com.Draratra;

public interface AdEventListener {
    void onAdLoaded(AdHandle ad);

    void onAdError(AdHandle ad, AdError error);

    void onAdClicked(AdHandle ad);

    void onAdClosed(AdHandle ad);
}
