/*
 * Broadcast receiver that turns rewarded video events, sent as intents whose action strings are
 * built from an ad unit id, into RewardedVideoAdListener calls for one ad. createIntentFilter
 * builds the filter to register it with, and onReceive matches each incoming action against the
 * same eight strings. Both sides derive their strings from the same adUnitId through
 * RewardedVideoEvent.getAction, so the filter and the dispatch stay in step.
 */
package com.Draratra.internal.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.Draratra.AdError;
import com.Draratra.internal.view.fullscreen.events.RewardedVideoEvent;

public class RewardedVideoReceiver extends BroadcastReceiver {
  private RewardedVideoAd ad;
  private RewardedVideoAdListener listener;
  private String adUnitId;

  public RewardedVideoReceiver(String adUnitId,
                               RewardedVideoAd ad,
                               RewardedVideoAdListener listener) {
    this.ad = ad;
    this.listener = listener;
    this.adUnitId = adUnitId;
  }

  /**
   * Adds one action for each event handled in onReceive. An event added in only one of the two
   * places would be either never delivered or delivered and ignored.
   */
  public IntentFilter createIntentFilter() {
    IntentFilter intentFilter = new IntentFilter();

    intentFilter
            .addAction(RewardedVideoEvent.REWARDED_VIDEO_COMPLETE.getAction(adUnitId));
    intentFilter
            .addAction(RewardedVideoEvent.REWARDED_VIDEO_ERROR.getAction(adUnitId));
    intentFilter
            .addAction(RewardedVideoEvent.REWARDED_VIDEO_AD_CLICK.getAction(adUnitId));
    intentFilter
            .addAction(RewardedVideoEvent.REWARDED_VIDEO_IMPRESSION.getAction(adUnitId));
    intentFilter
            .addAction(RewardedVideoEvent.REWARDED_VIDEO_CLOSED.getAction(adUnitId));
    intentFilter
            .addAction(RewardedVideoEvent.REWARD_SERVER_SUCCESS.getAction(adUnitId));
    intentFilter
            .addAction(RewardedVideoEvent.REWARD_SERVER_FAILED.getAction(adUnitId));
    intentFilter
            .addAction(RewardedVideoEvent.REWARDED_VIDEO_ACTIVITY_DESTROYED.getAction(adUnitId));

    return intentFilter;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // The expected string is the receiver of equals, so a null intent action fails every branch
    // and no listener method is called.
    if (RewardedVideoEvent.REWARDED_VIDEO_COMPLETE.getAction(adUnitId).equals(action)) {
      listener.onRewardedVideoCompleted(this.ad);
    }
    else if (RewardedVideoEvent.REWARDED_VIDEO_ERROR.getAction(adUnitId).equals(action)) {
      // No intent extras are read, so every error event is reported as INTERNAL_ERROR.
      listener.onRewardedVideoError(this.ad, AdError.INTERNAL_ERROR);
    }
    else if (RewardedVideoEvent.REWARDED_VIDEO_AD_CLICK.getAction(adUnitId).equals(action)) {
      listener.onRewardedVideoClicked(this.ad);
    }
    else if (RewardedVideoEvent.REWARDED_VIDEO_IMPRESSION.getAction(adUnitId).equals(action)) {
      listener.onRewardedVideoImpression(this.ad);
    }
    else if (RewardedVideoEvent.REWARDED_VIDEO_CLOSED.getAction(adUnitId).equals(action)) {
      listener.onRewardedVideoClosed();
    }
    else if (RewardedVideoEvent.REWARD_SERVER_FAILED.getAction(adUnitId).equals(action)) {
      listener.onRewardServerFailed(this.ad);
    }
    else if (RewardedVideoEvent.REWARD_SERVER_SUCCESS.getAction(adUnitId).equals(action)) {
      listener.onRewardServerSucceeded(this.ad);
    }
    else if (RewardedVideoEvent.REWARDED_VIDEO_ACTIVITY_DESTROYED.getAction(adUnitId).equals(action)) {
      listener.onRewardedVideoActivityDestroyed();
    }
  }
}
