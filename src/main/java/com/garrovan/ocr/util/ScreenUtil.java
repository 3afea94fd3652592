/*
 * Reports the data partition's free and total space as whole megabytes, and the navigation bar and
 * screen heights in pixels from the given context's resources. The storage methods return
 * "unknown" instead of throwing when the stat fails.
 */
package com.garrovan.ocr.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class ScreenUtil {

    /**
     * Bytes per megabyte (1024 × 1024). Integer division truncates, so 1,572,864 bytes shows as "1
     * MB".
     */
    private static final long MB = 1048576L;

    private static StatFs dataStat() {
        return new StatFs(Environment.getDataDirectory().getPath());
    }

    public static String getAvailableStorage() {
        try {
            return dataStat().getAvailableBytes() / MB + " MB";
        } catch (Exception e) {
            return "unknown";
        }
    }

    public static String getTotalMemory() {
        try {
            // Despite the method name, this is the total size of the data partition, not RAM.
            return dataStat().getTotalBytes() / MB + " MB";
        } catch (Exception e) {
            return "unknown";
        }
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the framework has no such dimension, and the height is then
        // reported as 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
