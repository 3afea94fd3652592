package com.Draratra.internal.view.hscroll;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Horizontal carousel holding the child ads of an ad.
 */
public class HScrollContainer extends HorizontalScrollView {
    public HScrollContainer(Context context) {
        super(context);
    }
}
