/*
 * Builds a new string map on each toMap call: OS name, OS release, device model, package name and
 * app version name, plus display density and pixel size when includeDisplay was set. Values are
 * read when toMap runs, not cached.
 */
package com.Draratra.internal.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Device, system and app facts sent with reports.
 */
public class EnvironmentInfo {
    private final Context context;
    private final boolean includeDisplay;

    public EnvironmentInfo(Context context, boolean includeDisplay) {
        this.context = context;
        this.includeDisplay = includeDisplay;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("os", "Android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("model", Build.MODEL);
        map.put("package", context.getPackageName());
        try {
            // Looks up this app's own package; if that throws NameNotFoundException, app_version
            // is set to an empty string so the key is still present.
            map.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            map.put("app_version", "");
        }
        if (includeDisplay) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            map.put("density", String.valueOf(metrics.density));
            // Width comes first, e.g. a 1080 by 2340 pixel display gives "1080x2340"; density is
            // the scale factor as a decimal string, e.g. "2.75".
            map.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        }
        return map;
    }
}
