/*
 * Checks that a completed rewarded video earns a reward only while the reward count in DataStore
 * is below its limit. The first completion is expected to earn; the count is then raised
 * REWARD_LIMIT times, and a second completion must earn nothing.
 */
package com.garrovan.ocr.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.garrovan.ocr.util.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void completedVideoEarnsOnlyBelowTheRewardLimit() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous listener count the rewards it is given.
        final int[] earned = {0};
        AdManager manager = AdManager.getInstance();
        manager.init(Robolectric.buildActivity(Activity.class).get());
        manager.setAdListener(new AdManager.AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailed() {
            }

            public void onRewardEarned() {
                earned[0]++;
            }

            public void onRewardClosed() {
            }
        });
        // This completion comes before the count is raised, so it is expected to earn the one
        // reward.
        manager.onRewardedVideoCompleted(null);
        // Raising the count REWARD_LIMIT times puts it at or above the limit, whatever its start
        // value.
        for (int i = 0; i < DataStore.REWARD_LIMIT; i++) {
            DataStore.increaseRewardCount(app);
        }
        manager.onRewardedVideoCompleted(null);
        // Exactly one reward in total shows that the second completion was refused.
        assertEquals(1, earned[0]);
    }
}
