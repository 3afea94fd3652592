package com.garrovan.ocr.firebaseutil.model;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * Pro-scan usage of a user: tp = pro scans granted in total, up = pro scans used.
 */
@Keep
public class Usage implements MapConverter {
    public int tp;
    public int up;

    public Usage() {
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("tp", tp);
        map.put("up", up);
        return map;
    }
}
