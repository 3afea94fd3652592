// Stand-in for the ad service's remote settings: no settings are served, so no error is reported.
package com.Draratra.internal.config;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

public class RemoteConfig {
    public static Set<String> getBoostedErrorKeys(Context context) {
        return Collections.emptySet();
    }

    public static int getErrorReportPercent(Context context) {
        return 0;
    }

    public static int getBoostedReportPercent(Context context) {
        return 0;
    }
}
