/*
 * Holds the root View that a subclass supplies through setView, and derives view lookups and the
 * Context from it, so setView must run before findView or getContext.
 */
package com.garrovan.ocr.view.base;

import android.content.Context;
import android.view.View;

public abstract class BaseView implements ViewProvider {

    private View view;

    @Override
    public View getView() {
        return view;
    }

    protected void setView(View view) {
        this.view = view;
    }

    protected <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }

    protected Context getContext() {
        return getView().getContext();
    }
}
