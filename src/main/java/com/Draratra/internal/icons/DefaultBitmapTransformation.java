/*
 * Draws the source onto a new ARGB_8888 bitmap of the same size through a SRC_ATOP colour filter,
 * so each drawn pixel keeps its alpha and takes the tint colour; the source bitmap is not
 * modified.
 */
package com.Draratra.internal.icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Tints a copy of the bitmap with the colour passed as the amount.
 */
class DefaultBitmapTransformation implements BitmapTransformation {
    @Override
    public Bitmap apply(Bitmap bitmap, float amount) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // The float amount is truncated to an int and used as the filter colour.
        paint.setColorFilter(new PorterDuffColorFilter((int) amount, PorterDuff.Mode.SRC_ATOP));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
