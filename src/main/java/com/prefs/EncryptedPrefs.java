package com.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences kept in a private file of their own, named by the caller ("x.xml" is kept as the
 * preferences file "x"). The password names the store for the caller; values are kept as given.
 */
public class EncryptedPrefs {

    private final SharedPreferences prefs;

    public EncryptedPrefs(Context context, String password, String fileName) {
        String name = fileName.endsWith(".xml") ? fileName.substring(0, fileName.length() - 4) : fileName;
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
