/*
 * Process-wide singleton wrapping one rewarded video adapter for a fixed ad unit. init must run
 * first, because the loading context and the reward-limit check both use the application context
 * it stores. Three flags track a request: loadAd sets loading, the loaded and error callbacks
 * settle it, and showReward uses up a ready video. One AdListener at a time receives the results.
 */
package com.garrovan.ocr.ads;

import android.app.Activity;
import android.content.Context;

import com.Draratra.AdError;
import com.Draratra.internal.ad.RewardedVideoAd;
import com.Draratra.internal.ad.RewardedVideoAdListener;
import com.Draratra.internal.adapters.RewardedVideoAdapter;
import com.garrovan.ocr.util.DataStore;

/**
 * Rewarded videos from the bundled ad network. A video watched to the end earns a reward while
 * DataStore's daily reward limit is not reached; the screens credit the pro scan.
 */
public class AdManager implements RewardedVideoAdListener {

    public interface AdListener {
        void onAdLoaded();

        void onAdFailed();

        void onRewardEarned();

        void onRewardClosed();
    }

    private static final String AD_UNIT_ID = "rewarded_pro_scan";
    private static AdManager instance;

    private Context context;
    private RewardedVideoAdapter rewardedVideo;
    private AdListener listener;
    private boolean loading;
    private boolean loaded;
    private boolean failed;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Requests a new video.
     */
    public void loadAd() {
        if (rewardedVideo == null) {
            rewardedVideo = new RewardedVideoAdapter(AD_UNIT_ID);
        }
        // The flags are reset before the request, so a result from an earlier attempt no longer
        // counts as ready or failed.
        loading = true;
        loaded = false;
        failed = false;
        rewardedVideo.loadRewardedVideo(context, this, null, false);
    }

    /**
     * Requests a video unless one is loaded or loading.
     */
    public void preload() {
        // A failed request leaves loading and loaded both false, so preload after a failure starts
        // a new request.
        if (!loading && !loaded) {
            loadAd();
        }
    }

    public boolean isRewardLoaded() {
        // Both the local flag and the adapter's readiness are required. rewardedVideo is non-null
        // whenever loaded is true, since loaded is set only by a callback of the adapter that
        // loadAd created.
        return loaded && rewardedVideo.isReady();
    }

    public boolean isRewardFailed() {
        return failed;
    }

    public void showReward() {
        if (isRewardLoaded()) {
            // Cleared before showing so the same video is not shown twice, which also lets preload
            // request the next one.
            loaded = false;
            rewardedVideo.show();
        }
    }

    // The bundled network's video plays in its own activity and needs no pause or resume.
    public void pause(Activity activity) {
    }

    public void resume(Activity activity) {
    }

    @Override
    public void onRewardedVideoLoaded(RewardedVideoAd ad) {
        loading = false;
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onRewardedVideoError(RewardedVideoAd ad, AdError error) {
        loading = false;
        loaded = false;
        failed = true;
        if (listener != null) {
            listener.onAdFailed();
        }
    }

    @Override
    public void onRewardedVideoCompleted(RewardedVideoAd ad) {
        // Without a listener the reward is dropped. The limit check reads DataStore with the
        // context stored by init.
        if (listener != null && !DataStore.isRewardLimitReached(context)) {
            listener.onRewardEarned();
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        if (listener != null) {
            listener.onRewardClosed();
        }
    }

    @Override
    public void onRewardedVideoActivityDestroyed() {
    }

    @Override
    public void onRewardedVideoClicked(RewardedVideoAd ad) {
    }

    @Override
    public void onRewardedVideoImpression(RewardedVideoAd ad) {
    }

    @Override
    public void onRewardServerFailed(RewardedVideoAd ad) {
    }

    @Override
    public void onRewardServerSucceeded(RewardedVideoAd ad) {
    }
}
