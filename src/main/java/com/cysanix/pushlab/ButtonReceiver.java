/*
 * Handles taps on notification action buttons. The intent action names the button, and the
 * matching notification is cancelled. An open button starts a supplied activity intent only if it
 * passes a check, and a share button shows a plain-text share chooser.
 */
package com.cysanix.pushlab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.NotificationManagerCompat;

public class ButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // If the extra is missing the id falls back to 0, so the cancel below then targets
        // notification 0.
        int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
        String buttonId = intent.getAction();
        // Any non-empty action cancels the notification, even one that matches neither button.
        if (buttonId != null && buttonId.length() > 0) {
            NotificationManagerCompat.from(context.getApplicationContext()).cancel(notificationId);
            // The match ignores case, so "open_action" also qualifies.
            if (buttonId.equalsIgnoreCase("OPEN_ACTION")) {
                Intent openIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (isLaunchable(context, openIntent)) {
                    context.startActivity(openIntent);
                }
            } else if (buttonId.equalsIgnoreCase("SHARE_ACTION")) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // If SHARE_DATA is absent, the shared text is null.
                share.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("SHARE_DATA"));
                Intent chooser = Intent.createChooser(share, context.getResources().getString(R.string.share_using));
                // Started from a receiver, so the chooser needs its own task
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            }
        }

    }

    private static boolean isLaunchable(Context context, Intent openIntent) {
        if (openIntent == null) {
            return false;
        }
        // Clears the URI grant flags on the supplied intent object itself, so the started activity
        // gets no URI permissions from it.
        openIntent.setFlags(openIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        ActivityInfo info = openIntent.resolveActivityInfo(context.getPackageManager(), 0);
        // resolveActivityInfo gives null when no activity matches; only an exported match is
        // started.
        return info != null && info.exported;
    }
}
