// Stand-in for the ad service's touch data format: the data as JSON.
package com.Draratra.internal.util.touch;

import org.json.JSONObject;

import java.util.Map;

public class TouchDataSerializer {
    public static String serialize(Map<String, Object> touchData) {
        return new JSONObject(touchData).toString();
    }
}
