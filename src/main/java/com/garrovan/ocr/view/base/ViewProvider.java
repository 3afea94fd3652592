/*
 * Declares the single accessor through which a component exposes its root View.
 */
package com.garrovan.ocr.view.base;

import android.view.View;

public interface ViewProvider {
    View getView();
}
