/*
 * Callbacks for native ad load success, load failure with a ProtocolError, click and impression.
 */
package com.Draratra.internal.ad;

import com.Draratra.internal.protocol.ProtocolError;

public interface NativeAdListener {

  void onAdLoaded(NativeAd nativeAd);

  void onAdError(NativeAd nativeAd, ProtocolError adError);

  void onAdClicked(NativeAd nativeAd);

  void onAdImpression(NativeAd nativeAd);
}
