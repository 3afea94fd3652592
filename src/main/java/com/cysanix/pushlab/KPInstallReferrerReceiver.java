/*
 * Turns an install referrer broadcast into one analytics event: the raw referrer string goes into
 * a bundle as utm_referrer, each key=value pair in it is added as its own entry, and the bundle is
 * logged as utm_install_referrer.
 */
package com.cysanix.pushlab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;


public final class KPInstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        final String referrer = intent.getStringExtra("referrer");

        Bundle extras = new Bundle();
        extras.putString("utm_referrer", referrer);

        try {
            if (referrer != null && !referrer.equals("")) {
                String[] referrerArray = referrer.split("&");
                for (int i = 0; i < referrerArray.length; i++) {
                    // A pair with an empty value keeps it as ""; a pair without '=' is skipped, and
                    // the remaining pairs are still parsed.
                    String[] pair = referrerArray[i].split("=", -1);
                    if (pair.length > 1) {
                        // A later pair with the same key overwrites the earlier one, and a key
                        // named utm_referrer replaces the raw string; for a=b=c only b is stored.
                        extras.putString(pair[0], pair[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            FirebaseAnalytics.getInstance(context).logEvent("utm_install_referrer", extras);
        } catch (Exception e) {
        }
    }
}
