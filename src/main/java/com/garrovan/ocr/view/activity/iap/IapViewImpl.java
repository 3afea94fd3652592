/*
 * One purchasable row. Its label shows the item's title, and a tap anywhere on the row passes the
 * bound item to every registered listener.
 */
package com.garrovan.ocr.view.activity.iap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.model.data.iap.IAPItem;
import com.garrovan.ocr.view.base.ListenableView;

public class IapViewImpl extends ListenableView<IapView.Listener> implements IapView {

    /**
     * The row is inflated without attaching it; the caller adds getView() to the parent.
     */
    public IapViewImpl(LayoutInflater inflater, ViewGroup parent) {
        setView(inflater.inflate(R.layout.item_iap, parent, false));
    }

    @Override
    public void bind(final IAPItem item) {
        TextView titleLabel = findView(R.id.labelIapTitle);
        titleLabel.setText(item.getTitle());
        // Each bind replaces the previous click listener, so a rebound row reports only its latest
        // item.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (IapView.Listener listener : getListeners()) {
                    listener.onItemClicked(item);
                }
            }
        });
    }
}
