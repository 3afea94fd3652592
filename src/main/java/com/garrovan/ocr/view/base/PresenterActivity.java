/*
 * Activity base that creates its LayoutFactory on the first getPresenter call and returns that
 * same instance afterwards.
 */
package com.garrovan.ocr.view.base;

import com.garrovan.ocr.factory.LayoutFactory;

public class PresenterActivity extends android.support.v7.app.AppCompatActivity {

    protected LayoutFactory presenter;

    public LayoutFactory getPresenter() {
        if (presenter == null) {
            presenter = new LayoutFactory(this);
        }
        return presenter;
    }
}
