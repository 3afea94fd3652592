/*
 * Dialog body hinting that no language is selected, with positive and negative buttons wired by
 * the caller and a "not again" checkbox whose every toggle is passed to PrefsHelper under
 * no_language_hint_selected.
 */
package com.garrovan.ocr.view.custom_view;

import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.util.PrefsHelper;

public class NoLanguageHintView extends LinearLayout {

    private CheckBox notAgainCheckBox;
    private Button positiveButton;
    private Button negativeButton;

    public NoLanguageHintView(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * context is final so the anonymous listener can keep it for writes made after this method
     * returns.
     */
    private void initLayout(final Context context) {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.layout_no_language_selected, this);

        notAgainCheckBox = (CheckBox) findViewById(R.id.cbNotAgain);
        // The listener fires only on changes, so whatever initial state the layout gives the box
        // is not written until the user toggles it.
        notAgainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefsHelper.getInstance(context).putBoolean("no_language_hint_selected", b);
            }
        });
        positiveButton = (Button) findViewById(R.id.btnPositive);
        negativeButton = (Button) findViewById(R.id.btnNegative);
    }

    public void setPositiveListener(OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeListener(OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }
}
