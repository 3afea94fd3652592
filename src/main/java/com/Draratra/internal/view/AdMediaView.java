package com.Draratra.internal.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image view that shows an ad image.
 */
public class AdMediaView extends ImageView {
    public AdMediaView(Context context) {
        super(context);
    }
}
