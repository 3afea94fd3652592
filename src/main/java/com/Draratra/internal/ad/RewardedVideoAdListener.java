/*
 * Callbacks for rewarded video load, error, click, impression, completion, close, activity
 * destruction and reward server success or failure, and the close and destruction callbacks carry
 * no ad.
 */
package com.Draratra.internal.ad;

import com.Draratra.AdError;

public interface RewardedVideoAdListener {

  void onRewardedVideoClosed();

  void onRewardedVideoLoaded(RewardedVideoAd ad);

  void onRewardedVideoError(RewardedVideoAd ad, AdError error);

  void onRewardedVideoActivityDestroyed();

  void onRewardedVideoClicked(RewardedVideoAd ad);

  void onRewardedVideoImpression(RewardedVideoAd ad);

  void onRewardedVideoCompleted(RewardedVideoAd ad);

  void onRewardServerFailed(RewardedVideoAd ad);

  void onRewardServerSucceeded(RewardedVideoAd ad);
}
