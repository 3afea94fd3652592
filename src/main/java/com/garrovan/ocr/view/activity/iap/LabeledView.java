package com.garrovan.ocr.view.activity.iap;

import com.garrovan.ocr.model.data.iap.IAPItem;
import com.garrovan.ocr.view.base.Listenable;

import java.util.List;

/**
 * A titled section holding one IapView per item; item taps are passed on to its listeners.
 */
public interface LabeledView extends Listenable<IapView.Listener> {

    void setItems(List<? extends IAPItem> items);
}
