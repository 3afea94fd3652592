/*
 * Sends a view intent for the ad's URI to whichever app handles it. When no app can open it, the
 * failure is logged as a warning with the URI and target, and the call returns normally.
 */
package com.Draratra.internal.util.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens an ad's link in the app that handles it.
 */
public class ClickHandler {
    private static final String TAG = ClickHandler.class.getSimpleName();

    public static void openUri(ClickHandler handler, Context context, Uri uri, String target) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // This flag lets the start work from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app opens " + uri + " (" + target + ")", e);
        }
    }
}
