/*
 * Base for dialog bodies built on a LinearLayout: the constructor has the subclass inflate its
 * content, and every setter returns the dialog so calls can be chained, e.g.
 * setTitle(t).setMessage(m).addButton(b).
 */
package com.garrovan.ocr.view.custom_view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public abstract class AbstractDialogView extends LinearLayout {

    public AbstractDialogView(Context context) {
        super(context);
        // This runs before the subclass constructor body, so fields the subclass assigns here must
        // have no initializers, which would run afterwards and reset them.
        inflateContent(context);
    }

    protected abstract AbstractDialogView inflateContent(Context context);

    public abstract AbstractDialogView setTitle(String title);

    public abstract AbstractDialogView setTitleSize(float size);

    public abstract AbstractDialogView setTitleColor(int color);

    public abstract AbstractDialogView setMessage(String message);

    public abstract AbstractDialogView setMessageSize(float size);

    public abstract AbstractDialogView setMessageColor(int color);

    public abstract View getNativeAdContainer();

    public abstract AbstractDialogView setAdVisibility(int visibility);

    public abstract AbstractDialogView addButton(View btn);

}
