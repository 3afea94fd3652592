/*
 * Base class for banner ads. Subclasses implement loadBanner and report results through the
 * BannerAdListener they are given, while the ad type is fixed to BANNER.
 */
package com.Draratra.internal.ad;

import android.content.Context;

import com.Draratra.internal.config.AdConfig;
import com.Draratra.internal.protocol.InternalAdSize;
import com.Draratra.internal.protocol.AdType;

import java.util.Map;

/**
 * Banner ad.
 */
public abstract class BannerAd implements AdSource {
  public abstract void loadBanner(Context context,
                                  AdConfig tracker,
                                  InternalAdSize adSize,
                                  BannerAdListener listener,
                                  Map<String, Object> localExtras);

  /**
   * Final, so no subclass can report a different type.
   */
  @Override public final AdType getAdType() {
    return AdType.BANNER;
  }
}
