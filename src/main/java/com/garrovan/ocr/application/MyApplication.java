package com.garrovan.ocr.application;

import android.app.Activity;
import android.app.Application;
import android.widget.LinearLayout;

import com.Draratra.AdError;
import com.Draratra.AdHandle;
import com.Draratra.AdListener;
import com.Draratra.NativeAd;
import com.Draratra.NativeAdRenderer;
import com.cyvirex.promolab.PromoHelper;
import com.garrovan.ocr.billing.AppMode;
import com.google.firebase.FirebaseApp;
import com.garrovan.ocr.billing.IapManager;
import com.garrovan.ocr.util.DataStore;
import com.squareup.picasso.Picasso;

public class MyApplication extends Application {

    private static MyApplication instance;

    private String fanNativeId;
    private NativeAd nativeAd;
    private boolean nativeAdLoaded;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
        }
        PromoHelper.startSync(this);
        updateAppMode();
    }

    /**
     * Ads are removed while an ad-removal subscription is owned; pro scans are open while the
     * pro-scan balance is above zero.
     */
    public void updateAppMode() {
        AppMode.adLicense = IapManager.getInstance(this).isAdFree() ? AppMode.LicenseType.PAID : AppMode.LicenseType.FREE;
        AppMode.proLicense = DataStore.getProScanLeft(this) > 0 ? AppMode.LicenseType.PAID : AppMode.LicenseType.FREE;
    }

    /**
     * Remembers the ad unit the app's native ads come from (the bundled network's; the AdMob
     * unit has no service here).
     */
    public void setupAds(Activity activity, String fanNativeId, String admobBannerId) {
        this.fanNativeId = fanNativeId;
    }

    /**
     * Loads a native ad to show later, unless one is loaded or loading.
     */
    public void preloadAds() {
        if (nativeAd != null || fanNativeId == null || AppMode.adLicense == AppMode.LicenseType.PAID) {
            return;
        }
        final NativeAd ad = new NativeAd(this, fanNativeId);
        nativeAd = ad;
        nativeAdLoaded = false;
        ad.setListener(new AdListener() {
            @Override
            public void onAdReady(AdHandle handle) {
            }

            @Override
            public void onAdLoaded(AdHandle handle) {
                if (nativeAd == ad) {
                    nativeAdLoaded = true;
                }
            }

            @Override
            public void onAdError(AdHandle handle, AdError error) {
                if (nativeAd == ad) {
                    nativeAd = null;
                }
            }

            @Override
            public void onAdClicked(AdHandle handle) {
            }

            @Override
            public void onAdClosed(AdHandle handle) {
            }
        });
        ad.loadAll();
    }

    /**
     * Loads the next native ad from the given units.
     */
    public void loadNativeAd(Activity activity, String fanNativeId, String admobBannerId) {
        setupAds(activity, fanNativeId, admobBannerId);
        preloadAds();
    }

    /**
     * Puts the loaded native ad into the container; the container stays empty while none is
     * loaded.
     */
    public void showNativeAd(Activity activity, LinearLayout container) {
        if (AppMode.adLicense == AppMode.LicenseType.PAID || nativeAd == null || !nativeAdLoaded) {
            return;
        }
        NativeAd ad = nativeAd;
        nativeAd = null;
        container.removeAllViews();
        container.addView(NativeAdRenderer.render(activity, ad, NativeAdRenderer.NativeHeight.HEIGHT_300));
        preloadAds();
    }
}
