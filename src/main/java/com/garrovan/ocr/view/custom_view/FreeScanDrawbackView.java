/*
 * Dialog body warning about free-scan drawbacks, with Continue and Pro Scan buttons wired by the
 * caller and a "not again" checkbox whose every toggle is passed to PrefsHelper.
 */
package com.garrovan.ocr.view.custom_view;

import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.util.PrefsHelper;

public class FreeScanDrawbackView extends LinearLayout {
    private Button continueButton;
    private Button proScanButton;
    private CheckBox notAgainCheckBox;

    public FreeScanDrawbackView(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * context is final so the checkbox listener can capture it and use it after this method
     * returns.
     */
    private void initLayout(final Context context) {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.layout_free_scan_drawback, this);

        continueButton = (Button) findViewById(R.id.btnContinue);
        proScanButton = (Button) findViewById(R.id.btnProScan);
        notAgainCheckBox = (CheckBox) findViewById(R.id.cbNotAgain);

        notAgainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking writes false as well, so the value under free_scan_drawback_view_show
                // follows every toggle. The box's initial state is not written until the user
                // changes it.
                PrefsHelper.getInstance(context).putBoolean("free_scan_drawback_view_show", b);
            }
        });
    }

    public void setBtnContinueListener(OnClickListener listener) {
        continueButton.setOnClickListener(listener);
    }

    public void setBtnProScanListener(OnClickListener listener) {
        proScanButton.setOnClickListener(listener);
    }
}
