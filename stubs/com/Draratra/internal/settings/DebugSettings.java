// Stand-in for the ad service's developer settings: the debug overlay is off.
package com.Draratra.internal.settings;

import android.content.Context;

public class DebugSettings {
    public static boolean isDebugOverlayEnabled(Context context) {
        return false;
    }
}
