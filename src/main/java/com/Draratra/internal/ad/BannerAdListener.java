package com.Draratra.internal.ad;

import android.view.View;

import com.Draratra.AdError;

public interface BannerAdListener {
  /** Called when an ad is loaded. */
  void onBannerLoaded(BannerAd ad);

  /**
   * Hands over the view the ad is rendered in, separately from onBannerLoaded.
   */
  void onBannerLoadedView(BannerAd ad, View view);

  /** Called when there was an error loading an ad. */
  void onBannerError(BannerAd ad, AdError error);

  /**
   * Reports a click on the given banner.
   */
  void onBannerClicked(BannerAd ad);
}
