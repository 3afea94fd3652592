package com.Draratra;

import android.content.Context;
import android.widget.ImageView;

import com.Draratra.internal.nativead.AdNativeAd;

/**
 * The ad's icon in the template; empty while the ad has no content.
 */
public class AdIconView extends ImageView {
    public AdIconView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    void setNativeAd(NativeAd nativeAd) {
        show(nativeAd);
    }

    void setNativeBannerAd(BannerAd bannerAd) {
        show(bannerAd);
    }

    private void show(AdBase ad) {
        AdNativeAd.displayImage(ad.getDelegate().getIcon(), this);
    }
}
