// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served here):
// events are recorded on this device (in memory and in the log), nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** Every event logged in this process, in order, as name and parameters. */
    public static final List<Object[]> LOGGED_EVENTS = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (LOGGED_EVENTS) {
            LOGGED_EVENTS.add(new Object[]{name, params == null ? new Bundle() : new Bundle(params)});
        }
        Log.i("FirebaseAnalytics", "event " + name + " " + params);
    }
}
