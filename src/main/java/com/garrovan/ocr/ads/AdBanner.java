/*
 * Built through AdBannerBuilder. The first load creates one AdView, makes it the container's only
 * child and loads it, and a main-thread handler then reloads it every refreshSeconds. pause stops
 * the timer, and resume restarts it with a full interval. destroy removes and destroys the view,
 * so the next load creates a new one.
 */
package com.garrovan.ocr.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.Draratra.AdSize;
import com.Draratra.AdView;

/**
 * A banner in the screen's ad holder, served by the bundled ad network and loaded again every
 * refresh interval while the screen is resumed.
 */
public class AdBanner {

    private final Activity activity;
    private final String fanPlacementId;
    private final AdSize size;
    private final int refreshSeconds;
    private final ViewGroup container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdView adView;
    private boolean paused;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // Checked again at run time, so a run after pause or destroy loads nothing and queues
            // no further run.
            if (adView != null && !paused) {
                adView.loadAd();
                scheduleRefresh();
            }
        }
    };

    private AdBanner(AdBannerBuilder builder) {
        activity = builder.activity;
        fanPlacementId = builder.fanPlacementId;
        // The Google size only picks the height: 90 or more gives BANNER_HEIGHT_90, and anything
        // else, including no size, gives BANNER_HEIGHT_50. For example, a 320x50 size maps to the
        // 50 dp banner.
        size = builder.adSize != null && builder.adSize.getHeight() >= 90 ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
        refreshSeconds = builder.refreshSeconds;
        container = builder.container;
    }

    public void load() {
        if (adView == null) {
            adView = new AdView(activity, fanPlacementId, size);
            container.removeAllViews();
            container.addView(adView);
        }
        // Clearing any queued refresh first keeps a repeated load from running two timers at once.
        handler.removeCallbacks(refresh);
        adView.loadAd();
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        // An interval of 0 or below, the builder's default, turns refreshing off. An interval of
        // 30 becomes 30000 ms, and the long multiply keeps large values from overflowing int.
        if (refreshSeconds > 0) {
            handler.postDelayed(refresh, refreshSeconds * 1000L);
        }
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(refresh);
    }

    public void resume() {
        // Only a paused banner reschedules, so resume without a prior pause cannot queue a second
        // timer.
        if (paused) {
            paused = false;
            if (adView != null) {
                scheduleRefresh();
            }
        }
    }

    public void destroy() {
        handler.removeCallbacks(refresh);
        if (adView != null) {
            container.removeView(adView);
            adView.destroy();
            adView = null;
        }
    }

    public static class AdBannerBuilder {
        private final Activity activity;
        // The AdMob unit is kept for mediation; the bundled network is the one that serves here.
        private String admobUnitId;
        private String fanPlacementId;
        private com.google.android.gms.ads.AdSize adSize;
        private int refreshSeconds;
        private ViewGroup container;

        public AdBannerBuilder(Activity activity) {
            this.activity = activity;
        }

        public AdBannerBuilder setAdmobUnitId(String admobUnitId) {
            this.admobUnitId = admobUnitId;
            return this;
        }

        public AdBannerBuilder setFanPlacementId(String fanPlacementId) {
            this.fanPlacementId = fanPlacementId;
            return this;
        }

        public AdBannerBuilder setAdSize(com.google.android.gms.ads.AdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        public AdBannerBuilder setRefreshInterval(int seconds) {
            this.refreshSeconds = seconds;
            return this;
        }

        public AdBannerBuilder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public AdBanner build() {
            return new AdBanner(this);
        }
    }
}
