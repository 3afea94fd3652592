/*
 * Base class for instream ads. Subclasses load through an AdEventCallback plus an argument map and
 * the desired media assets, expose readiness through isReady, and report the INSTREAM type.
 */
package com.Draratra.internal.ad;

import android.content.Context;

import com.Draratra.NativeAdMediaType;
import com.Draratra.internal.config.AdConfig;
import com.Draratra.callback.AdEventCallback;

import java.util.EnumSet;
import java.util.Map;

public abstract class InstreamAd implements AdSource {
  public abstract void load(Context context,
                            AdEventCallback adEventCallback,
                            Map<String, Object> adEventCallbackArgumentMap,
                            AdConfig tracker,
                            EnumSet<NativeAdMediaType> desiredAssets);
  public abstract boolean isReady();

  /**
   * Not final, unlike the banner and interstitial bases, so a subclass may override the reported
   * type.
   */
  @Override
  public com.Draratra.internal.protocol.AdType getAdType()
  {
    return com.Draratra.internal.protocol.AdType.INSTREAM;
  }
}
