/*
 * Configures one banner request with a close button setting, a height and a placement, then starts
 * it with load. On the first loaded or failed result it either builds the ad view into the
 * container or reports an error. closeable and bannerHeight are read when the ad arrives, so
 * changing them while a load is pending changes the layout. init resets those two but keeps
 * placementId.
 */
package com.garrovan.ocr.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.Draratra.AdError;
import com.Draratra.AdHandle;
import com.Draratra.AdListener;
import com.Draratra.BannerAd;
import com.Draratra.BannerAdRenderer;

/**
 * Loads one native banner ad from the bundled ad network and lays it out in a container.
 */
public class NativeAdHelper {

    /**
     * Told once per load: hasError false with the laid-out ad, or true with null.
     */
    public interface NativeAdListener {
        void onAdLayoutDone(boolean hasError, View adLayout);
    }

    private boolean closeable;
    private BannerAdRenderer.BannerHeight bannerHeight = BannerAdRenderer.BannerHeight.HEIGHT_100;
    private String placementId;

    public NativeAdHelper() {
    }

    /**
     * Starts from the default settings: no close button, 100 dp high.
     */
    public void init() {
        closeable = false;
        bannerHeight = BannerAdRenderer.BannerHeight.HEIGHT_100;
    }

    /**
     * A closeable ad gets a close button that removes it.
     */
    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setBannerHeight(BannerAdRenderer.BannerHeight bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void load(final LinearLayout container, final Activity activity, final NativeAdListener listener) {
        final BannerAd bannerAd = new BannerAd(activity, placementId);
        bannerAd.setListener(new AdListener() {
            // Guards against a second callback so the listener hears once per load; each load
            // creates its own anonymous listener and so its own flag.
            private boolean done;

            @Override
            public void onAdReady(AdHandle ad) {
            }

            @Override
            public void onAdLoaded(AdHandle ad) {
                // A loaded ad for a finishing activity is dropped without telling the listener.
                // done stays false, so a later error can still be reported.
                if (done || activity.isFinishing()) {
                    return;
                }
                done = true;
                View adLayout = layout(activity, container,
                        BannerAdRenderer.render(activity, bannerAd, bannerHeight));
                listener.onAdLayoutDone(false, adLayout);
            }

            @Override
            public void onAdError(AdHandle ad, AdError error) {
                // An error that arrives after a successful layout is ignored, leaving the shown ad
                // in place.
                if (!done) {
                    done = true;
                    listener.onAdLayoutDone(true, null);
                }
            }

            @Override
            public void onAdClicked(AdHandle ad) {
            }

            @Override
            public void onAdClosed(AdHandle ad) {
            }
        });
        bannerAd.loadAll();
    }

    private View layout(Activity activity, final LinearLayout container, View adView) {
        View adLayout = adView;
        // the ad keeps the height its renderer gave it
        int height = adView.getLayoutParams().height;
        if (closeable) {
            FrameLayout frame = new FrameLayout(activity);
            // The ad fills the width beneath the close button, which sits at the top end corner of
            // the same frame.
            frame.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            ImageButton close = new ImageButton(activity);
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            close.setBackgroundColor(Color.TRANSPARENT);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing clears and hides the whole container, not just this frame.
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
            });
            frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            adLayout = frame;
        }
        // Earlier children are cleared so the container holds only this ad, at the height its
        // renderer set.
        container.removeAllViews();
        container.addView(adLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return adLayout;
    }
}
