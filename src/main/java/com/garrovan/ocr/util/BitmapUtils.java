/*
 * Loads picked or captured images at a bounded size and turns them upright. decodeScaledBitmap
 * reads the bounds first, decodes with a power-of-two sample, then scales down exactly.
 * correctOrientation reads the EXIF tag and uses rotate. When correctOrientation returns a new
 * bitmap it recycles the one it was given, so the caller must keep only the result.
 */
package com.garrovan.ocr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

public class BitmapUtils {

    /**
     * Decodes the image at path (a file path or a content:// or file:// URI) to fit within
     * reqWidth x reqHeight, keeping its aspect ratio. Null when it cannot be read.
     */
    public static Bitmap decodeScaledBitmap(Context context, String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated.
            decode(context, path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            // The sample doubles while halving once more still covers the request. For example,
            // 4000x3000 into 1000x1000: a sample of 2 passes (2000x1500), a sample of 4 fails (750
            // high), so the sample stays 2.
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = decode(context, path, options);
            if (bitmap == null) {
                return null;
            }
            // Continuing the example, scale is min(1000/2000, 1000/1500) = 0.5, which gives
            // 1000x750. A scale of 1 or more leaves the bitmap as decoded and never enlarges it.
            float scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            return bitmap;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Bitmap decode(Context context, String path, BitmapFactory.Options options) throws Exception {
        if (path.startsWith("content://")) {
            // A fresh stream is opened for each pass because the bounds pass consumes the previous
            // one.
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
        return BitmapFactory.decodeFile(filePath(path), options);
    }

    private static String filePath(String path) {
        return path.startsWith("file://") ? Uri.parse(path).getPath() : path;
    }

    /**
     * Turns the bitmap upright as the EXIF orientation of the file at path says; the bitmap
     * itself when no turn is needed or the file has no readable EXIF.
     */
    public static Bitmap correctOrientation(Bitmap bitmap, String path) {
        if (bitmap == null || path == null || path.startsWith("content://")) {
            return bitmap;
        }
        int orientation;
        try {
            orientation = new ExifInterface(filePath(path))
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            return bitmap;
        }
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                // ORIENTATION_NORMAL, a missing tag and the mirrored orientations all keep the
                // bitmap unchanged.
                return bitmap;
        }
        Bitmap rotated = rotate(bitmap, degrees);
        // If rotate failed, null is returned and the source is not recycled.
        if (rotated != null && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * A new bitmap turned by degrees; the source is left as it is.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Filtering smooths the rotated pixels; any failure, such as running out of memory,
            // gives null.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Throwable t) {
            return null;
        }
    }
}
