/*
 * On each intent it broadcasts a started status, downloads the feed, parses it as a JSON object,
 * writes both arrays through store and broadcasts finished. An exception at any step, including a
 * missing resource or bad JSON, is logged and broadcasts failed instead. A shorter feed only
 * lowers the count; keys written beyond it by an earlier sync stay in place.
 */
package com.cyvirex.promolab;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads the promo feed (address in the string resource promo_feed_url) on a worker thread and
 * stores its two lists in PromoPrefs under the keys PromoHelper.loadCrossPromos and
 * loadGlobalPromos read: "cross" as CROSS_PROMO_COUNT and promo_*_i, "global" as
 * GLOBAL_CROSS_PROMO_COUNT and gb_promo_*_i (i from 1). The progress goes out through
 * BroadcastSender.
 */
public class KPSyncService extends IntentService {

    public static final int STATUS_STARTED = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_FAILED = 3;

    private static final String[] FIELDS = {"value", "img", "big_img", "title", "action", "download", "desc", "location", "carrier"};

    public KPSyncService() {
        super("KPSyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        BroadcastSender sender = new BroadcastSender(this);
        sender.sendStatus(STATUS_STARTED);
        try {
            // getIdentifier returns 0 when the resource is absent, and getString(0) then throws,
            // which ends in the failed status.
            int feedUrlId = getResources().getIdentifier("promo_feed_url", "string", getPackageName());
            JSONObject feed = new JSONObject(read(getString(feedUrlId)));
            store(feed.optJSONArray("cross"), "", "CROSS_PROMO_COUNT");
            store(feed.optJSONArray("global"), "gb_", "GLOBAL_CROSS_PROMO_COUNT");
            sender.sendStatus(STATUS_FINISHED);
        } catch (Exception e) {
            Log.e("KPSyncService", "promo sync failed: " + e);
            sender.sendStatus(STATUS_FAILED);
        }
    }

    private void store(JSONArray promos, String prefix, String countKey) {
        PromoPrefs prefs = PromoPrefs.getInstance(this);
        // A missing or non-array key gives null and so a count of 0, and the count key is still
        // written.
        int count = promos == null ? 0 : promos.length();
        for (int i = 0; i < count; i++) {
            JSONObject promo = promos.optJSONObject(i);
            for (String field : FIELDS) {
                // Keys number from 1, so the title of the second global promo is stored as
                // gb_promo_title_2. A missing field is stored as an empty string.
                prefs.setString(prefix + "promo_" + field + "_" + (i + 1), promo.optString(field, ""));
            }
        }
        prefs.setInt(countKey, count);
    }

    private static String read(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            // The whole body is collected before decoding, so a UTF-8 character split across two
            // reads is still decoded whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
