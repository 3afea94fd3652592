/*
 * Callback told when an ad view adds its content view.
 */
package com.Draratra.internal.view;

import android.view.View;

public interface AdViewListener {
    void onContentViewAdded(View view);
}
