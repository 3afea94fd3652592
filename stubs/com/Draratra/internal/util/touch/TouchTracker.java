// Stand-in for the ad service's click validation: records no touches.
package com.Draratra.internal.util.touch;

import java.util.HashMap;
import java.util.Map;

public class TouchTracker {
    public Map<String, Object> getTouchData() {
        return new HashMap<>();
    }
}
