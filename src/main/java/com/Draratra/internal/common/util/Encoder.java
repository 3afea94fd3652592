package com.Draratra.internal.common.util;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Encodes a map as URL-safe Base64 of its JSON.
 */
public class Encoder {
    public static String encode(Map<String, Object> data) {
        byte[] json = new JSONObject(data).toString().getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(json, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
