package com.Draratra.internal.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Ad text of at most two lines, ellipsized at the end.
 */
public class AdTextLabel extends TextView {
    public AdTextLabel(Context context) {
        super(context);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
