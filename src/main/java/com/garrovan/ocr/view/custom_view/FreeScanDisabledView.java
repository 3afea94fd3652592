/*
 * Dialog body telling the user that free scanning is disabled, with a message label and an OK
 * button whose listener the caller supplies.
 */
package com.garrovan.ocr.view.custom_view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycool.photo_to_word_cool_Scanner.R;

public class FreeScanDisabledView extends LinearLayout {

    private TextView messageLabel;
    private Button okButton;

    public FreeScanDisabledView(Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with this as root attaches the layout's views to this vertical LinearLayout,
        // so the findViewById calls below find them.
        inflate(context, R.layout.layout_free_scan_disabled, this);

        messageLabel = (TextView) findViewById(R.id.labelMessage);
        okButton = (Button) findViewById(R.id.btnOK);
    }

    public void setMessage(long freeScanEnableAfter) {
        // The long fills the format string resource, so that string must hold a placeholder that
        // accepts a long, such as %d.
        String msg = String.format(
                getResources().getString(R.string.warning_message_disabled_free), freeScanEnableAfter);
        messageLabel.setText(msg);
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    public void setBtnOkListener(OnClickListener listener) {
        okButton.setOnClickListener(listener);

    }
}
