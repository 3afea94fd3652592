/*
 * Base class for native ads. Subclasses load through load, then expose headline, body, images,
 * video, pricing and counters through the getters, and attach or detach views with
 * registerViewForInteraction and unregisterViews. Results reach a NativeAdListener that is passed
 * to load or replaced later with setListener. The ad type starts as NATIVE, and only subclasses or
 * package code can change it through setAdType. Because getAdType is final and returns that field,
 * the field is the single source of the reported type.
 */
package com.Draratra.internal.ad;

import android.content.Context;
import android.view.View;

import com.Draratra.internal.config.AdConfig;
import com.Draratra.internal.nativead.AdChoicesInfo;
import com.Draratra.internal.nativead.AdNativeAd;
import com.Draratra.internal.nativead.NativeImage;
import com.Draratra.internal.nativead.VideoMedia;
import com.Draratra.internal.protocol.AdType;

import java.util.List;
import java.util.Map;

public abstract class NativeAd implements AdSource {

  /**
   * Defaults to true, so subclasses that never override it always report themselves as available.
   */
  public boolean isAvailable() {
    return true;
  }

  public abstract void load(Context context,
                            NativeAdListener listener,
                            AdConfig tracker,
                            Map<String, Object> params,
                            AdNativeAd.DeliveryMethod deliveryMethod);

  public abstract void setAdIndex(int adIndex);

  public abstract void registerViewForInteraction(View adView, List<View> clickableViews);

  public abstract int getPrice();

  public abstract void addImpressionParams(Map<String, String> params);

  public abstract void addClickParams(Map<String, String> params);

  public abstract NativeImage getCoverImage();

  public abstract AdChoicesInfo getAdChoicesInfo();

  public abstract int getAdChoicesPosition();

  public abstract String getAdvertiserName();

  public abstract String getBody();

  public abstract String getAdId();

  public abstract int getClickCount();

  public abstract String getHeadline();

  public abstract NativeImage getHeroImage();

  public abstract NativeImage getIcon();

  public abstract int getImpressionCount();

  public abstract List<AdNativeAd> getChildAds();

  /**
   * Protected, so callers outside the package and hierarchy cannot retag an ad, and getAdType
   * returns whatever was set last.
   */
  protected void setAdType(AdType adType) {
    this.adType = adType;
  }

  public abstract String getIconUrl();

  public abstract String getButtonText();

  public abstract String getStoreName();

  public abstract String getDisplayUrl();

  public abstract String getPrivacyUrl();

  public abstract int getStarRating();

  public abstract String getLinkUrl();

  public abstract void unregisterViews();

  public abstract boolean hasVideo();

  public abstract boolean hasImages();

  public abstract boolean isPreloaded();

  public abstract boolean isExpired();

  public abstract void setListener(NativeAdListener listener);

  public abstract String getCallToAction();

  public abstract boolean isMuted();

  public abstract VideoMedia getVideoMedia();

  public abstract int getVideoLength();

  /**
   * Initialized to NATIVE, so getAdType returns null only if setAdType was passed null.
   */
  private AdType adType = AdType.NATIVE;

  @Override public final AdType getAdType() {
    return adType;
  }
}
