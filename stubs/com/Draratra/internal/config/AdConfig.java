// Stand-in for the ad service's event tracker: logs the events it would send.
package com.Draratra.internal.config;

import android.util.Log;

import java.util.Map;

public class AdConfig {
    public void sendEvent(String token, Map<String, String> params) {
        Log.d("AdConfig", "event " + token + " " + params);
    }
}
