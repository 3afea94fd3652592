package com.Draratra.internal.view.web;

import android.content.Context;
import android.graphics.Rect;
import android.webkit.WebView;

/**
 * Web view of an ad that remembers being destroyed.
 */
public class AdWebView extends WebView {
    private boolean destroyed;

    public AdWebView(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * The part of the view visible on screen, empty when none is.
     */
    public Rect getViewabilityChecker() {
        Rect visible = new Rect();
        if (!getGlobalVisibleRect(visible)) {
            visible.setEmpty();
        }
        return visible;
    }
}
