/*
 * Base class for interstitial ads. Subclasses load with a listener, extras, an AdConfig and the
 * required media assets, and report readiness through isAdReady.
 */
package com.Draratra.internal.ad;

import android.content.Context;

import com.Draratra.NativeAdMediaType;
import com.Draratra.internal.config.AdConfig;
import com.Draratra.internal.protocol.AdType;

import java.util.EnumSet;
import java.util.Map;

/**
 * Interstitial ad.
 */
public abstract class InterstitialAd implements AdSource {
  public abstract boolean isAdReady();

  public abstract void loadInterstitial(
      Context context,
      InterstitialAdListener listener,
      Map<String, Object> localExtras,
      AdConfig tracker,
      EnumSet<NativeAdMediaType> requiredAssets);
  /**
   * Final, which pins the type to INTERSTITIAL for every subclass.
   */
  @Override public final AdType getAdType() {
    return AdType.INTERSTITIAL;
  }
}
