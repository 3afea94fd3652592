/*
 * Drives an InterstitialAd through load, show and dismissal under Robolectric, recording each
 * listener callback as a string in events so tests can compare the exact order. JUnit makes a new
 * instance per test method, so every test starts with a fresh ad and an empty list. loadAndShow
 * loads, runs the main looper, requires the ad to be loaded and shown, and returns the activity
 * intent the show started.
 */
package com.Draratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.Draratra.internal.protocol.AdErrorType;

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
public class InterstitialAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final InterstitialAd ad = new InterstitialAd(app, "inter-1");

    {
        // The instance initializer runs after the field initializers above, so ad already exists
        // when the listener is attached.
        ad.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(AdHandle handle) {
                events.add("loaded");
            }

            @Override
            public void onAdError(AdHandle handle, AdError error) {
                events.add("error " + error.getErrorCode());
            }

            @Override
            public void onInterstitialDisplayed(AdHandle handle) {
                events.add("displayed");
            }

            @Override
            public void onInterstitialDismissed(AdHandle handle) {
                events.add("dismissed");
            }
        });
    }

    private Intent loadAndShow() {
        ad.loadAdDefault();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isAdLoaded());
        assertTrue(ad.showAd());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void loadsShowsFullScreenAndReportsDismissal() {
        Intent intent = loadAndShow();
        assertEquals(AudienceNetworkActivity.class.getName(), intent.getComponent().getClassName());

        // The full-screen activity is run from the intent it was started with. Only after it is
        // finished must the list end with "dismissed".
        AudienceNetworkActivity activity = Robolectric.buildActivity(AudienceNetworkActivity.class, intent).setup().get();
        activity.finish();

        assertEquals(List.of("loaded", "displayed", "dismissed"), events);
    }

    @Test
    public void showBeforeLoadReportsShowError() {
        // With nothing loaded, showAd returns false and reports SHOW_FAILED_ERROR through
        // onAdError instead of throwing.
        assertFalse(ad.showAd());
        assertEquals(List.of("error " + AdError.SHOW_FAILED_ERROR.getErrorCode()), events);
    }

    @Test
    public void loadWhileShowingIsRefused() {
        loadAndShow();
        ad.loadAdDefault();
        // The second load is refused while the ad is showing and reported by its error code.
        // "displayed" is absent because this test never runs the activity.
        assertEquals(List.of("loaded", "error " + AdErrorType.LOAD_CALLED_WHILE_SHOWING_AD.getErrorCode()), events);
    }
}
