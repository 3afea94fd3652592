package com.Draratra;

import android.content.Context;

/**
 * The media (cover image or video) of a native ad template.
 */
public class AdMediaView extends NativeMediaViewBase {
    public AdMediaView(Context context) {
        super(context);
    }
}
