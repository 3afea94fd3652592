// Stand-in for the ad service's rewarded video adapter: serves one plain test video (no network).
package com.Draratra.internal.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.Draratra.AudienceNetworkActivity;
import com.Draratra.internal.ad.RewardedVideoAd;
import com.Draratra.internal.ad.RewardedVideoAdListener;
import com.Draratra.internal.ad.RewardedVideoReceiver;

import java.util.Map;

/**
 * A load registers a RewardedVideoReceiver for the ad unit (local broadcasts) and reports loaded
 * on the main looper; show() plays the video in AudienceNetworkActivity, whose broadcasts the
 * receiver turns into listener calls. destroy() unregisters the receiver.
 */
public class RewardedVideoAdapter extends RewardedVideoAd {
    private final String adUnitId;
    private Context context;
    private RewardedVideoReceiver receiver;
    private boolean ready;

    public RewardedVideoAdapter(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public void loadRewardedVideo(Context context, final RewardedVideoAdListener listener,
                                  Map<String, Object> content, boolean isTest) {
        destroy();
        this.context = context.getApplicationContext();
        final RewardedVideoReceiver loading = new RewardedVideoReceiver(adUnitId, this, listener);
        receiver = loading;
        LocalBroadcastManager.getInstance(this.context).registerReceiver(loading, loading.createIntentFilter());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (receiver == loading) {
                    ready = true;
                    listener.onRewardedVideoLoaded(RewardedVideoAdapter.this);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * Starts the video; false when none is loaded.
     */
    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        context.startActivity(new Intent(context, AudienceNetworkActivity.class)
                .putExtra(AudienceNetworkActivity.EXTRA_REWARDED_AD_UNIT, adUnitId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    @Override
    public void destroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
        }
        ready = false;
    }
}
