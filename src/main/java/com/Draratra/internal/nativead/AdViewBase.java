package com.Draratra.internal.nativead;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base of the reusable ad views; each names the view that holds its content.
 */
public abstract class AdViewBase extends RelativeLayout {
    public AdViewBase(Context context) {
        super(context);
    }

    public abstract View getAdContentsView();
}
