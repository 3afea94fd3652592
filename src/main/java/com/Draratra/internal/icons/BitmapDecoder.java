/*
 * Decodes bitmaps from base64 icon data, from streams and from files, and wraps decoded icons as
 * drawables. The stream and file decoders make two passes: the first reads only the image bounds,
 * calculateInSampleSize turns those bounds and the requested size into a power-of-two downscale
 * factor, and the second pass decodes pixels at that scale.
 */
package com.Draratra.internal.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.Draratra.internal.util.ui.DisplayUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {

    /**
     * Doubles the factor while both halved dimensions, divided by it, still reach the request. For
     * a 4000x3000 image and a 1000x1000 request, 2000/1 and 1500/1 pass, giving 2, then 750/2
     * fails, so 2 is returned and the decode is 2000x1500. Images already within the request get
     * 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeBase64(DensityIcon item) {
        // The density value from DisplayUtils selects which image data the icon supplies; a null
        // return from decodeByteArray passes straight through to the caller.
        byte[] imageBytes = Base64.decode(item.getImageData(DisplayUtils.density), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    public static Bitmap decodeStream(InputStream in, int reqHeight, int reqWidth) {
        in = new BufferedInputStream(in);
        // The mark lets the stream be rewound after the bounds pass, which reads only the header
        // but consumes stream bytes; the mark holds 8 KB.
        in.mark(8 * 1024);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // In this mode BitmapFactory fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);

        try {
            in.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(in, null, options);
    }

    public static Bitmap decodeFile(String pathName, int reqHeight, int reqWidth)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static Drawable createDrawable(Context context, DensityIcon item)
    {
        return new BitmapDrawable(context.getResources(), BitmapDecoder.decodeBase64(item));
    }
}
