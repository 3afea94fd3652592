package com.Draratra.internal.icons;

import android.graphics.Bitmap;

/**
 * Contract for a single bitmap transformation; the strength is passed as a float, so callers may
 * hand in other numeric kinds such as a packed color.
 */
interface BitmapTransformation {

    /**
     * Transforms the source bitmap
     *
     * @param bitmap The source Bitmap
     * @param amount strength of the transformation
     * @return the transformed bitmap
     */
    Bitmap apply(Bitmap bitmap, float amount);
}
