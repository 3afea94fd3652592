/*
 * Toolbar subclass whose three constructors match Toolbar's, so it can be built in code or
 * inflated from XML with attributes and a default style.
 */
package com.garrovan.ocr.view.custom_view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SplitToolbar extends Toolbar {

    public SplitToolbar(Context context) {
        super(context);
    }

    public SplitToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplitToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Every child is stretched across the full toolbar width
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The caller's params object is changed in place, and addView calls that go straight to
        // the three-argument form, such as addView(child, index, params), do not pass through this
        // override.
        super.addView(child, params);
    }
}
