package com.Draratra.internal.view.fullscreen.events;

/**
 * Events of a rewarded video, broadcast with one action per event and ad unit.
 */
public enum RewardedVideoEvent {
    REWARDED_VIDEO_COMPLETE,
    REWARDED_VIDEO_ERROR,
    REWARDED_VIDEO_AD_CLICK,
    REWARDED_VIDEO_IMPRESSION,
    REWARDED_VIDEO_CLOSED,
    REWARD_SERVER_SUCCESS,
    REWARD_SERVER_FAILED,
    REWARDED_VIDEO_ACTIVITY_DESTROYED;

    public String getAction(String adUnitId) {
        return "com.Draratra.rewarded_video." + name() + ":" + adUnitId;
    }
}
