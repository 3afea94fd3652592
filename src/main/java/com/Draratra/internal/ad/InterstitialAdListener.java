/*
 * Callbacks an interstitial ad uses to report loading, errors, actions, clicks, impressions and
 * dismissal, and onInterstitialAllLoaded carries no ad argument.
 */
package com.Draratra.internal.ad;

import com.Draratra.AdError;

public interface InterstitialAdListener {

  void onInterstitialLoaded(InterstitialAd ad);

  void onInterstitialAllLoaded();

  void onInterstitialError(InterstitialAd ad, AdError error);

  void onInterstitialAction(InterstitialAd ad, String actionType, boolean isInternal);

  void onInterstitialClicked(InterstitialAd ad);

  void onInterstitialImpression(InterstitialAd ad);

  void onInterstitialDismissed(InterstitialAd ad);
}
