/*
 * Tests how RewardedVideoAdapter turns its full-screen activity's broadcasts into listener
 * callbacks, recording each as a string in calls so the exact order can be compared. load starts a
 * load for ad unit "unit-a" with the recording listener and runs the main looper until the adapter
 * is ready. One test plays the ad through AudienceNetworkActivity and expects impression,
 * completion and close, in that order. The other sends a completion broadcast tagged with a
 * different unit id and expects nothing to be called.
 */
package com.Draratra.internal.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.Draratra.AdError;
import com.Draratra.AudienceNetworkActivity;
import com.Draratra.internal.adapters.RewardedVideoAdapter;
import com.Draratra.internal.view.fullscreen.events.RewardedVideoEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardedVideoReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private final RewardedVideoAdapter ad = new RewardedVideoAdapter("unit-a");
    private final RewardedVideoAdListener listener = new RewardedVideoAdListener() {
        @Override public void onRewardedVideoClosed() { calls.add("closed"); }
        @Override public void onRewardedVideoLoaded(RewardedVideoAd ad) { calls.add("loaded"); }
        @Override public void onRewardedVideoError(RewardedVideoAd ad, AdError error) { calls.add("error"); }
        @Override public void onRewardedVideoActivityDestroyed() { calls.add("destroyed"); }
        @Override public void onRewardedVideoClicked(RewardedVideoAd ad) { calls.add("clicked"); }
        @Override public void onRewardedVideoImpression(RewardedVideoAd ad) { calls.add("impression"); }
        @Override public void onRewardedVideoCompleted(RewardedVideoAd ad) { calls.add("completed"); }
        @Override public void onRewardServerFailed(RewardedVideoAd ad) { calls.add("server failed"); }
        @Override public void onRewardServerSucceeded(RewardedVideoAd ad) { calls.add("server succeeded"); }
    };

    private void load() {
        ad.loadRewardedVideo(app, listener, null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isReady());
    }

    @Test
    public void playedVideoCallsCompletedAndClosed() {
        load();
        assertTrue(ad.show());
        // show starts the activity from the application, so the intent is taken from Robolectric's
        // record of started activities and then built by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        AudienceNetworkActivity activity = Robolectric.buildActivity(AudienceNetworkActivity.class, intent).setup().get();
        // The looper is idled after setup and again after finish, so broadcasts posted to the main
        // thread are delivered before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();

        // A plain play-and-close must produce no "clicked", "destroyed" or reward-server calls.
        assertEquals(List.of("loaded", "impression", "completed", "closed"), calls);
    }

    @Test
    public void broadcastForAnotherAdUnitCallsNothing() {
        load();
        // The action is built for "unit-b" while the adapter loaded "unit-a", so the adapter's
        // receiver has to ignore it and add no "completed".
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent(RewardedVideoEvent.REWARDED_VIDEO_COMPLETE.getAction("unit-b")));
        shadowOf(Looper.getMainLooper()).idle();

        // Only the load callback may remain after the broadcast for the other unit.
        assertEquals(List.of("loaded"), calls);
    }
}
