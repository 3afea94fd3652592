/*
 * Lets a model describe itself as a string-keyed map.
 */
package com.garrovan.ocr.firebaseutil.model;

import java.util.Map;

public interface MapConverter {
    Map<String, Object> toMap();
}
