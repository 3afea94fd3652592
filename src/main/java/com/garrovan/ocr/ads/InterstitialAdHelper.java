package com.garrovan.ocr.ads;

import android.app.Activity;

import com.Draratra.AbstractAdListener;
import com.Draratra.AdHandle;
import com.Draratra.InterstitialAd;

/**
 * The full-screen ad shown after a file save, served by the bundled ad network. A dismissed ad is
 * replaced by a new load.
 */
public class InterstitialAdHelper {

    private final String fanId;
    private InterstitialAd interstitialAd;

    private InterstitialAdHelper(Builder builder) {
        fanId = builder.fanId;
    }

    public void load(Activity activity) {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(activity.getApplicationContext(), fanId);
            interstitialAd.setAdListener(new AbstractAdListener() {
                @Override
                public void onInterstitialDismissed(AdHandle ad) {
                    interstitialAd.loadAdDefault();
                }
            });
        }
        interstitialAd.loadAdDefault();
    }

    private boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    public void show(Activity activity) {
        if (isLoaded()) {
            interstitialAd.showAd();
        }
    }

    public static class Builder {
        // The AdMob side and the priorities are taken for mediation; the bundled network is the
        // one that serves here.
        private String admobId;
        private String fanId;
        private int admobPriority;
        private int fanPriority;

        public Builder(Activity activity) {
        }

        public Builder setAdmobId(String admobId) {
            this.admobId = admobId;
            return this;
        }

        public Builder setFanId(String fanId) {
            this.fanId = fanId;
            return this;
        }

        public Builder setFanPriority(int priority) {
            this.fanPriority = priority;
            return this;
        }

        public Builder setAdmobPriority(int priority) {
            this.admobPriority = priority;
            return this;
        }

        /**
         * The built ad is the one InterstitialManager shows.
         */
        public InterstitialAdHelper build() {
            InterstitialAdHelper helper = new InterstitialAdHelper(this);
            InterstitialManager.getInstance().setInterstitialAd(helper);
            return helper;
        }
    }
}
