package com.garrovan.ocr.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import java.security.MessageDigest;

public class AppUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device's key in the Firebase paths: hex SHA-1 of the ANDROID_ID (of "" when there is
     * none), so it holds none of the characters a path key may not hold.
     */
    public static String encodeDeviceId(String androidId) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((androidId == null ? "" : androidId).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(androidId).replaceAll("[.#$\\[\\]/]", "_");
        }
    }

    /**
     * Gives the ad view a margin of marginDp on every side.
     */
    public static void applyAdMargin(Context context, View adView, int marginDp) {
        if (adView == null || !(adView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        int margin = dpToPx(context, marginDp);
        ((ViewGroup.MarginLayoutParams) adView.getLayoutParams()).setMargins(margin, margin, margin, margin);
        adView.requestLayout();
    }
}
