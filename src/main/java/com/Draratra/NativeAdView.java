/*
 * Builds the icon, media and AdChoices child views for an ad and hands them, with the ad's layout
 * and the given style, to a NativeAdImpl that does the work. A NativeAd gets a media view; any
 * other AdBase is treated as a BannerAd and gets none. The implementation is registered when this
 * view is attached to a window and destroyed when it is detached.
 */
package com.Draratra;

import android.content.Context;
import android.widget.RelativeLayout;

import com.Draratra.internal.nativead.AdLayout;
import com.Draratra.internal.nativead.AdStyle;
import com.Draratra.internal.nativead.NativeAdImpl;

public class NativeAdView extends RelativeLayout {
    private final NativeAdImpl nativeAdImpl;

    public NativeAdView(Context context, final AdBase adBase, AdStyle adStyle) {
        super(context);

        // Construct view hierarchy
        AdIconView adIconView = new AdIconView(getContext());
        AdMediaView adMediaView;
        AdLayout adLayout;
        // Any AdBase that is not a NativeAd must be a BannerAd, or the cast throws
        // ClassCastException.
        if (adBase instanceof NativeAd) {
            adMediaView = new AdMediaView(getContext());
            adMediaView.setNativeAd((NativeAd) adBase);
            adIconView.setNativeAd((NativeAd) adBase);
            adLayout = ((NativeAd)adBase).getHeight().getLayout();
        } else {
            adMediaView = null;
            adIconView.setNativeBannerAd((BannerAd)adBase);
            adLayout = ((BannerAd)adBase).getHeight().getLayout();
        }

        // With padWithIcon true, the badge starts collapsed to its icon whenever the ad supplies
        // one.
        AdChoicesView adChoicesView = new AdChoicesView(getContext(), adBase, true);

        // Create implementation
        nativeAdImpl = new NativeAdImpl(context, adBase.getDelegate(), this, adChoicesView, adMediaView, adIconView, adLayout, adStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The views take clicks while attached; a detach releases them.
        nativeAdImpl.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Released on detach; a later attach registers the views again.
        nativeAdImpl.destroy();
    }
}
