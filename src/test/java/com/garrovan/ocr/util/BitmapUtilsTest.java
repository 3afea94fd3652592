/*
 * Checks BitmapUtils decoding and orientation on JPEGs drawn at test time. Each image is red with
 * a white top-left quarter, so pixel colours show where that corner ends up after rotation.
 */
package com.garrovan.ocr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A red JPEG with a white top-left corner. */
    private String jpeg(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // Covers the top-left quarter: 75 by 50 pixels for a 300 by 200 image.
        canvas.drawRect(0, 0, width / 4f, height / 4f, paint);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy at quality 95, which is why the colour checks below allow a tolerance.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    @Test
    public void decodeFitsTheBoxKeepingTheAspect() throws Exception {
        // 2000 by 1000 is scaled by 512/2000 to fit a 512 box, giving 512 by 1000 × 0.256 = 256.
        Bitmap big = BitmapUtils.decodeScaledBitmap(app, jpeg("big.jpg", 2000, 1000), 512, 512);
        assertEquals(512, big.getWidth());
        assertEquals(256, big.getHeight());
        Bitmap small = BitmapUtils.decodeScaledBitmap(app, "file://" + jpeg("small.jpg", 300, 200), 512, 512);
        assertEquals(300, small.getWidth());
        assertEquals(200, small.getHeight());
        // A missing file decodes to null.
        assertNull(BitmapUtils.decodeScaledBitmap(app, new File(app.getCacheDir(), "none.jpg").getPath(), 512, 512));
    }

    @Test
    public void exifOrientationTurnsTheImageUpright() throws Exception {
        String plain = jpeg("plain.jpg", 300, 200);
        Bitmap bitmap = BitmapUtils.decodeScaledBitmap(app, plain, 512, 512);
        // With no orientation tag, the same bitmap instance is returned.
        assertSame(bitmap, BitmapUtils.correctOrientation(bitmap, plain));

        String turned = jpeg("turned.jpg", 300, 200);
        ExifInterface exif = new ExifInterface(turned);
        // Tags the file as needing a 90° rotation, and saveAttributes writes the tag into the
        // JPEG.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap upright = BitmapUtils.correctOrientation(BitmapUtils.decodeScaledBitmap(app, turned, 512, 512), turned);
        // The 300 by 200 image becomes 200 by 300 after a quarter turn.
        assertEquals(200, upright.getWidth());
        assertEquals(300, upright.getHeight());
        // The white corner moved from the top left to the top right.
        assertEquals(255, Color.green(upright.getPixel(190, 10)), 20);
        assertEquals(0, Color.green(upright.getPixel(10, 10)), 40);
    }
}
