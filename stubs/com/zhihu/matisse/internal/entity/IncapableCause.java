// Stand-in for Matisse's IncapableCause (com.zhihu.matisse.internal.entity): why an item cannot be selected.
package com.zhihu.matisse.internal.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class IncapableCause {

    public static final int DIALOG = 1;

    private final int form;
    private final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }

    /** Tells the user the cause: in a dialog for DIALOG, else in a toast. */
    public static void handleCause(Context context, IncapableCause cause) {
        if (cause == null) return;
        if (cause.form == DIALOG) {
            new AlertDialog.Builder(context)
                    .setMessage(cause.message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
        }
    }
}
