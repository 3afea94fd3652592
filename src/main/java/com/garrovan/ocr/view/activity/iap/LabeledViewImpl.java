/*
 * A titled section that builds one IapView per item through the factory and listens to each row. A
 * row tap arrives at onItemClicked here and is forwarded unchanged to the section's own listeners,
 * such as the purchase screen.
 */
package com.garrovan.ocr.view.activity.iap;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.model.data.iap.IAPItem;
import com.garrovan.ocr.view.base.IapViewFactory;
import com.garrovan.ocr.view.base.ListenableView;

import java.util.List;

public class LabeledViewImpl extends ListenableView<IapView.Listener> implements LabeledView, IapView.Listener {

    private IapViewFactory factory;
    private LinearLayout itemHolder;

    /**
     * The section is inflated without attaching it; the caller adds getView() to the parent.
     */
    public LabeledViewImpl(LayoutInflater inflater, ViewGroup parent, String message, IapViewFactory factory) {
        this.factory = factory;
        setView(inflater.inflate(R.layout.layout_iap_labeled, parent, false));
        TextView messageLabel = findView(R.id.labelIapSection);
        messageLabel.setText(message);
        itemHolder = findView(R.id.holderIapItems);
    }

    /**
     * Replaces the rows shown with one row per item, in list order.
     */
    @Override
    public void setItems(List<? extends IAPItem> items) {
        // Clearing first keeps repeated calls from stacking rows. An empty list leaves only the
        // title.
        itemHolder.removeAllViews();
        for (IAPItem item : items) {
            IapView itemView = factory.createView(itemHolder);
            itemView.bind(item);
            // The section subscribes to each row, rather than passing its own listeners down.
            // Listeners added to the section later therefore still receive taps from rows built
            // earlier.
            itemView.addListener(this);
            itemHolder.addView(itemView.getView());
        }
    }

    @Override
    public void onItemClicked(IAPItem item) {
        for (IapView.Listener listener : getListeners()) {
            listener.onItemClicked(item);
        }
    }
}
