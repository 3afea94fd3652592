package com.Draratra.internal.protocol;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Size conversions between ad sizes, the screen and view layout params.
 */
public class AdSizeUtils {

    public static AdSizeInfo forAdSize(InternalAdSize size) {
        return new AdSizeInfo(size.getWidth(), size.getHeight());
    }

    public static AdSizeInfo forScreen(DisplayMetrics metrics) {
        return new AdSizeInfo(Math.round(metrics.widthPixels / metrics.density),
                Math.round(metrics.heightPixels / metrics.density));
    }

    /**
     * Sizes the view to the ad size: a flexible width fills the parent, dp become pixels.
     */
    public static void resizeView(DisplayMetrics metrics, View view, InternalAdSize size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        params.width = size.getWidth() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                : Math.round(size.getWidth() * metrics.density);
        params.height = Math.round(size.getHeight() * metrics.density);
        view.setLayoutParams(params);
    }
}
