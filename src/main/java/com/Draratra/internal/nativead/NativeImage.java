/*
 * Immutable image value, a drawable with its width and height. AdNativeAd.displayImage puts the
 * drawable into an ImageView, and a null NativeImage clears the view.
 */
package com.Draratra.internal.nativead;

import android.graphics.drawable.Drawable;

/**
 * An image of an ad with its size in dp.
 */
public class NativeImage {
    private final Drawable drawable;
    private final int width;
    private final int height;

    public NativeImage(Drawable drawable, int width, int height) {
        this.drawable = drawable;
        this.width = width;
        this.height = height;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
