package com.garrovan.ocr.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. DataStore keeps its values in the same file, so counters written
 * through DataStore can be read here by key.
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "ocr_prefs";

    private static PrefsHelper instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrefsHelper getInstance(Context context) {
        // A new application (a new process, or a new test) gets its own instance.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    SharedPreferences getPrefs() {
        return prefs;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
}
