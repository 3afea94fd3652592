/*
 * Dialog body recommending a pro scan, with Pro Scan and Cancel buttons whose click listeners the
 * caller attaches through the two setters after construction.
 */
package com.garrovan.ocr.view.custom_view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mycool.photo_to_word_cool_Scanner.R;

public class ProScanRecommendationView extends LinearLayout {

    private Button proScanButton;
    private Button cancelButton;

    public ProScanRecommendationView(Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // The views are attached here, before the two lookups below that depend on them.
        inflate(context, R.layout.layout_pro_scan_recommendation, this);

        proScanButton = (Button) findViewById(R.id.btnProScan);
        cancelButton = (Button) findViewById(R.id.btnCancel);
    }

    public void setBtnProScanListener(OnClickListener listener) {
        proScanButton.setOnClickListener(listener);
    }

    public void setBtnCancel(OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
