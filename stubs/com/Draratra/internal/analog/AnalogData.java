// Stand-in for the ad service's device sensor snapshot: no sensor data is collected.
package com.Draratra.internal.analog;

import java.util.HashMap;
import java.util.Map;

public class AnalogData {
    public static Map<String, Object> get() {
        return new HashMap<>();
    }
}
