package com.Draratra.internal.ad;

import com.Draratra.internal.protocol.AdErrorInfo;

/**
 * Callbacks for native ad loading, errors, clicks and impressions; each passes the reporting ad.
 */
public interface NativeAdListener {

  void onAdLoaded(NativeAd nativeAd);

  void onAdError(NativeAd nativeAd, AdErrorInfo adError);

  void onAdClicked(NativeAd nativeAd);

  void onAdImpression(NativeAd nativeAd);
}
