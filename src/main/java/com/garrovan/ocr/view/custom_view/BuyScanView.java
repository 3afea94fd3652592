/*
 * Dialog body offering a video ad or a pro purchase; it inflates its layout once in the
 * constructor and lets the caller attach a click listener to each of the two buttons.
 */
package com.garrovan.ocr.view.custom_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mycool.photo_to_word_cool_Scanner.R;

public class BuyScanView extends LinearLayout {

    private Button videoAdButton;
    private Button buyProButton;

    public BuyScanView(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // With attachToRoot true the layout's views become children of this view, and the returned
        // root is this view, so bindViews searches those children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_buy_scan, this, true);
        bindViews(view);
    }

    void bindViews(View view) {
        videoAdButton = (Button) view.findViewById(R.id.btnVideoAd);
        buyProButton = (Button) view.findViewById(R.id.btnBuyPro);
    }

    public void setBtnBuyScanListener(OnClickListener listener) {
        buyProButton.setOnClickListener(listener);
    }

    public void setBtnVideoAdListener(OnClickListener listener) {
        videoAdButton.setOnClickListener(listener);
    }
}
