package com.garrovan.ocr.view.activity.iap;

import com.garrovan.ocr.model.data.iap.IAPItem;
import com.garrovan.ocr.view.base.Listenable;

/**
 * One purchasable item; a tap reports the bound item to the listeners.
 */
public interface IapView extends Listenable<IapView.Listener> {

    interface Listener {
        void onItemClicked(IAPItem item);
    }

    void bind(IAPItem item);
}
