// Stand-in for the ad service's crash reporting: logs the report.
package com.Draratra.internal.crash;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReporter {
    public static void report(Exception ex, Context context, Map<String, String> metaData) {
        Log.w("CrashReporter", "report " + metaData, ex);
    }
}
