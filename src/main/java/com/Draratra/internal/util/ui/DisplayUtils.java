package com.Draratra.internal.util.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen density and small view helpers.
 */
public class DisplayUtils {
    public static final float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Clears the view's background and padding.
     */
    public static void resetView(View view) {
        view.setBackground(null);
        view.setPadding(0, 0, 0, 0);
    }

    /**
     * A ViewGroup with a background (even a transparent one) runs its onDraw.
     */
    public static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
