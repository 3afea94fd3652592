/*
 * Wraps one source bitmap and applies a DefaultBitmapTransformation to it. transform stores its
 * output in result and also returns it, replacing any earlier result, so getResult returns null
 * until transform has been called. The int passed to transform is widened to the float amount.
 */
package com.Draratra.internal.icons;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapTransformer {

    final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    final static ExecutorService EXECUTOR = Executors.newFixedThreadPool(CPU_COUNT);

    private static volatile boolean enabled = true;

    private final Bitmap source;

    private Bitmap result;

    private final BitmapTransformation transformation;

    public BitmapTransformer(Bitmap source) {
        this.source = source;
        transformation = new DefaultBitmapTransformation();
    }

    public Bitmap getResult() {
        return result;
    }

    public Bitmap transform(int color) {
        result = transformation.apply(source, color);
        return result;
    }
}
