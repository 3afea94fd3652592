/*
 * Robolectric tests for AdView. After the main looper runs, a banner load must add exactly one
 * child view and call onAdLoaded once, with the AdView itself as the handle. An interstitial size
 * must be refused at construction.
 */
package com.Draratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdViewTest {

    @Test
    public void bannerLoadsAndShowsTheServedAd() {
        AdView adView = new AdView(RuntimeEnvironment.getApplication(), "banner-1", AdSize.BANNER_HEIGHT_50);
        final List<AdHandle> loaded = new ArrayList<>();
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(AdHandle ad) {
                loaded.add(ad);
            }
        });
        adView.loadAd();
        // Runs the queued main-thread tasks so the asynchronous load finishes before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, adView.getChildCount());
        assertEquals(1, loaded.size());
        // The listener receives the view itself as the handle, not a separate ad object.
        assertSame(adView, loaded.get(0));
    }

    @Test(expected = IllegalArgumentException.class)
    public void interstitialSizeIsRefused() {
        new AdView(RuntimeEnvironment.getApplication(), "banner-1", AdSize.INTERSTITIAL);
    }
}
