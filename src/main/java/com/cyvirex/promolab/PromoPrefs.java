/*
 * Lazily created, process-wide singleton over an EncryptedPrefs file. Its typed getters fall back
 * to an empty string, 0 or false when a key is absent, and its setters commit each value
 * synchronously.
 */
package com.cyvirex.promolab;

import android.content.Context;
import android.content.SharedPreferences;

import com.prefs.EncryptedPrefs;

/**
 *
 * PromoPrefs
 *
 */

public final class PromoPrefs {

    private static PromoPrefs instance = null;
    private Context context;
    private boolean dirty = false;
    private android.content.SharedPreferences.Editor editor;
    private EncryptedPrefs prefs;

    private PromoPrefs(Context ctx){
        context = ctx;
        prefs = new EncryptedPrefs(context, "YOUR_PREFS_PASSWORD", "my_user_prefs.xml");
    }

    /**
     * Whichever context reaches the first call is kept for the life of the process; contexts
     * passed on later calls are ignored.
     */
    public static PromoPrefs getInstance(Context ctx){
        PromoPrefs result;
        if (instance == null){
            result = new PromoPrefs(ctx);
            instance = result;
        } else {
            result = instance;
        }
        return result;
    }

    /**
     * If putting through the editor field throws, the value is written through a fresh editor from
     * prefs and committed synchronously.
     */
    public void setString(String key, String value){
        try
        {
            editor.putString(key,value);
        }
        catch (Exception ex){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public String getString(String key){
        return prefs.getString(key, "");
    }

    public int getInt(String key){
        return prefs.getInt(key, 0);
    }

    public void setInt(String key, int value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void setLong(String key, long value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Stored as a float, so the double loses precision beyond about seven significant digits; read
     * it back as a float.
     */
    public void setDouble(String key, double value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, (float)value);
        editor.commit();
    }

    public void setBoolean(String key, boolean value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key,value);
        editor.commit();
    }

    public boolean getBoolean(String key){
        return prefs.getBoolean(key, false);
    }
}
