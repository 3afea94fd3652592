/*
 * Base class for rewarded video ads. Subclasses load with a listener, a content map and a test
 * flag, and report readiness, while package code can set a position, and the type defaults to
 * REWARDED_VIDEO.
 */
package com.Draratra.internal.ad;

import android.content.Context;

import com.Draratra.internal.protocol.AdType;

import java.util.Map;

public abstract class RewardedVideoAd implements AdSource {
  public abstract void loadRewardedVideo(Context context,
          RewardedVideoAdListener listener,
          Map<String, Object> content,
          boolean isTest);

  public abstract boolean isReady();

  com.Draratra.AdTextPair owner;

  int position;
  public void setPosition(int position) {
    this.position = position;
  }

  @Override public AdType getAdType() {
    return AdType.REWARDED_VIDEO;
  }
}
