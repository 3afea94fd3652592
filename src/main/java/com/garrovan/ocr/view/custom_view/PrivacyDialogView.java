/*
 * Privacy dialog body with a settable message and Exit and Agree buttons. The constructor inflates
 * the layout into this vertical LinearLayout, then getReferences caches the three views that the
 * setters use.
 */
package com.garrovan.ocr.view.custom_view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycool.photo_to_word_cool_Scanner.R;

public class PrivacyDialogView extends LinearLayout {

    private TextView messageLabel;
    private Button exitButton;
    private Button agreeButton;

    public PrivacyDialogView(Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.layout_privacy_dialog, this);

        // This must run after inflate, since the lookups search the children that call just
        // attached.
        getReferences();
    }

    private void getReferences() {
        messageLabel = (TextView) findViewById(R.id.labelMessage);
        exitButton = (Button) findViewById(R.id.btnExit);
        agreeButton = (Button) findViewById(R.id.btnAgree);
    }

    public void setBtnExitListener(OnClickListener listener) {
        exitButton.setOnClickListener(listener);
    }

    public void setBtnAgreeListener(OnClickListener listener) {
        agreeButton.setOnClickListener(listener);
    }

    public void setMessage (String message) {
        messageLabel.setText(message);
    }
}
