/*
 * Sends a sampled share of errors to CrashReporter. report draws Math.random and lets shouldReport
 * compare it with a threshold built from remote percentages; only reports that pass are sent, with
 * environment metadata plus the subtype and its code.
 */
package com.Draratra.internal.reporting;

import android.content.Context;

import com.Draratra.internal.config.RemoteConfig;
import com.Draratra.internal.crash.CrashReporter;
import com.Draratra.internal.info.EnvironmentInfo;

import java.util.Map;

public class ErrorReporter {

    public static void report(Context context, String subtype, int subtypeCode, Exception ex) {
        if (shouldReport(context, subtype, subtypeCode, Math.random())) {
            sendReport(context, subtype, subtypeCode, ex);
        }
    }

    /**
     * A key of the form subtype:code found in the boosted set multiplies both percentages,
     * otherwise only the error percent applies. With error percent 10, threshold is 0.9, so a draw
     * in [0,1) passes 10% of the time; boosted by 50 it is 10*50/10000, a 0.95 threshold and 5%.
     * Percent 0 gives threshold 1, which no draw reaches.
     */
    static boolean shouldReport(Context context, String subtype, int subtypeCode, double random) {
        double threshold;
        if (RemoteConfig.getBoostedErrorKeys(context).contains(subtype + ":" + subtypeCode)) {
            threshold = 1 - RemoteConfig.getErrorReportPercent(context)
                    * RemoteConfig.getBoostedReportPercent(context) / 10000.0;
        } else {
            threshold = 1 - RemoteConfig.getErrorReportPercent(context) / 100.0;
        }
        return random >= threshold;
    }

    private static void sendReport(Context context, String subtype, int subtypeCode, Exception ex) {
        Map<String, String> metaData = new EnvironmentInfo(context, false).toMap();
        metaData.put("subtype", subtype);
        metaData.put("subtype_code", String.valueOf(subtypeCode));
        CrashReporter.report(ex, context, metaData);
    }

}
