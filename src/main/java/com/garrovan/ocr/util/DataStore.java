package com.garrovan.ocr.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.garrovan.ocr.firebaseutil.model.CrashInfo;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Typed values and the scan counters, kept in PrefsHelper's preferences file.
 */
public class DataStore {

    private static final String KEY_PRO_SCAN_ITEM = "in_app_purchase_pro_scan_item";
    private static final String KEY_PRO_SCAN_USED = "num_of_pro_scan_used";
    private static final String KEY_REWARD_COUNT = "_key_reward_count_";
    private static final String KEY_REWARD_DAY = "_key_reward_day_";
    private static final String KEY_SCAN_SUCCEED_COUNT = "_key_scan_succeed_count_";
    private static final String KEY_USER_BANNED = "_key_user_banned_";
    private static final String KEY_CRASH_INFO = "_key_crash_info_";

    // Pro scans a new user starts with (the free scan unlocks after 3 used pro scans).
    public static final int TRIAL_PRO_SCANS = 3;
    // Rewarded videos credited per day.
    public static final int REWARD_LIMIT = 5;

    private static SharedPreferences prefs(Context context) {
        return PrefsHelper.getInstance(context).getPrefs();
    }

    /**
     * A missing key gives the type's default: false, 0, 0L, 0f or "" (null for other types,
     * which are stored as JSON).
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, Class<T> type, String key) {
        SharedPreferences p = prefs(context);
        Object value;
        if (type == String.class) {
            value = p.getString(key, "");
        } else if (type == Boolean.class) {
            value = p.getBoolean(key, false);
        } else if (type == Integer.class) {
            value = p.getInt(key, 0);
        } else if (type == Long.class) {
            value = p.getLong(key, 0L);
        } else if (type == Float.class) {
            value = p.getFloat(key, 0f);
        } else {
            String json = p.getString(key, null);
            value = json == null ? null : new Gson().fromJson(json, type);
        }
        return (T) value;
    }

    public static <T> void put(Context context, Class<T> type, String key, T value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (type == String.class) {
            editor.putString(key, (String) value);
        } else if (type == Boolean.class) {
            editor.putBoolean(key, (Boolean) value);
        } else if (type == Integer.class) {
            editor.putInt(key, (Integer) value);
        } else if (type == Long.class) {
            editor.putLong(key, (Long) value);
        } else if (type == Float.class) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, new Gson().toJson(value));
        }
        editor.apply();
    }

    /**
     * Writes pending values to disk now.
     */
    public static void flush(Context context) {
        prefs(context).edit().commit();
    }

    // ---- pro scans ----

    public static int getTp(Context context) {
        return Math.max(0, prefs(context).getInt(KEY_PRO_SCAN_ITEM, -1));
    }

    public static void saveTp(Context context, int tp) {
        prefs(context).edit().putInt(KEY_PRO_SCAN_ITEM, tp).apply();
    }

    /**
     * Pro scans used so far; the free scan unlocks once this reaches 3.
     */
    public static int getUp(Context context) {
        return prefs(context).getInt(KEY_PRO_SCAN_USED, 0);
    }

    public static void saveUp(Context context, int up) {
        prefs(context).edit().putInt(KEY_PRO_SCAN_USED, up).apply();
    }

    /**
     * Seeds the trial for a user with no usage anywhere; an existing count is kept.
     */
    public static void initUsage(Context context) {
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor editor = p.edit();
        if (p.getInt(KEY_PRO_SCAN_ITEM, -1) == -1) {
            editor.putInt(KEY_PRO_SCAN_ITEM, TRIAL_PRO_SCANS);
        }
        if (!p.contains(KEY_PRO_SCAN_USED)) {
            editor.putInt(KEY_PRO_SCAN_USED, 0);
        }
        editor.commit();
    }

    public static long getProScanLeft(Context context) {
        return Math.max(0, getTp(context) - getUp(context));
    }

    public static void addProScans(Context context, int count) {
        saveTp(context, getTp(context) + count);
    }

    public static void useProScans(Context context, int count) {
        saveUp(context, getUp(context) + count);
    }

    // ---- rewarded videos ----

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static int getRewardCount(Context context) {
        SharedPreferences p = prefs(context);
        return today().equals(p.getString(KEY_REWARD_DAY, "")) ? p.getInt(KEY_REWARD_COUNT, 0) : 0;
    }

    public static boolean isRewardLimitReached(Context context) {
        return getRewardCount(context) >= REWARD_LIMIT;
    }

    public static void increaseRewardCount(Context context) {
        int count = getRewardCount(context) + 1;
        prefs(context).edit().putString(KEY_REWARD_DAY, today()).putInt(KEY_REWARD_COUNT, count).apply();
    }

    // ---- other state ----

    /**
     * The rate prompt is offered once the user has had a successful scan.
     */
    public static boolean shouldShowRateDialog(Context context) {
        return prefs(context).getInt(KEY_SCAN_SUCCEED_COUNT, 0) > 0;
    }

    /**
     * Folder of the user's saved TXT and PDF files.
     */
    public static String getSaveDirectory(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (base == null) {
            base = new File(context.getFilesDir(), Environment.DIRECTORY_DOCUMENTS);
        }
        base.mkdirs();
        return base.getAbsolutePath();
    }

    public static boolean isUserBanned(Context context) {
        return prefs(context).getBoolean(KEY_USER_BANNED, false);
    }

    public static void saveUserBanned(Context context, Boolean banned) {
        prefs(context).edit().putBoolean(KEY_USER_BANNED, banned != null && banned).apply();
    }

    /**
     * A scan's report is kept locally (the latest of each action); successful scans are counted.
     */
    public static void storeCrashInfo(Context context, CrashInfo crashInfo) {
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor editor = p.edit();
        editor.putString(KEY_CRASH_INFO + crashInfo.action, new Gson().toJson(crashInfo));
        if (crashInfo.getMessage() != null && crashInfo.getMessage().contains("succeed")) {
            editor.putInt(KEY_SCAN_SUCCEED_COUNT, p.getInt(KEY_SCAN_SUCCEED_COUNT, 0) + 1);
        }
        editor.apply();
    }

    /**
     * A report reached the server: the locally kept reports are dropped.
     */
    public static void onCrashInfoPushed(Context context) {
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor editor = p.edit();
        for (String key : p.getAll().keySet()) {
            if (key.startsWith(KEY_CRASH_INFO)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
