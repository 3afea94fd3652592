/*
 * Concrete dialog body whose parts start hidden and appear only when set: setTitle and setMessage
 * show their labels, setAdVisibility controls the ad holder, and addButton shows the button row.
 * Buttons are placed in a RelativeLayout by count: one is centered, two sit at left and right,
 * three at left, center and right, and a fourth throws. Size and color setters act only on a label
 * already shown, so setTitle must come before setTitleSize or setTitleColor, and likewise for the
 * message.
 */
package com.garrovan.ocr.view.custom_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mycool.photo_to_word_cool_Scanner.R;

public class SimpleDialogView extends AbstractDialogView {

    /**
     * These fields have no initializers because inflateContent assigns them from the superclass
     * constructor, and an initializer would run afterwards and reset them to null.
     */
    ImageView appIcon;
    TextView titleLabel;
    TextView messageLabel;
    LinearLayout adContainer;
    RelativeLayout buttonHolder;

    public SimpleDialogView(Context context) {
        super(context);
    }

    @Override
    protected AbstractDialogView inflateContent(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_simple_dialog, this, true);
        bindViews(v);
        return this;
    }

    void bindViews(View view) {
        adContainer = (LinearLayout) view.findViewById(R.id.adFrameLayoutHolder);
        appIcon = (ImageView) view.findViewById(R.id.ivApp);
        titleLabel = (TextView) view.findViewById(R.id.labelTitle);
        messageLabel = (TextView) view.findViewById(R.id.labelMessage);
        buttonHolder = (RelativeLayout) view.findViewById(R.id.dialogBtnHolder);

        adContainer.setVisibility(GONE);
        appIcon.setVisibility(GONE);
        titleLabel.setVisibility(GONE);
        messageLabel.setVisibility(GONE);
        buttonHolder.setVisibility(GONE);

        //buttonHolder - 1,2,3 btns
    }

    @Override
    public View getNativeAdContainer() {
        return adContainer;
    }

    @Override
    public AbstractDialogView setAdVisibility(int visibility) {
        adContainer.setVisibility(visibility);
        return this;
    }

    @Override
    public AbstractDialogView addButton(View btn) {
        // A full row of three rejects the call with UnsupportedOperationException before the
        // layout is touched.
        if (buttonHolder.getChildCount() == 3) {
            throw new UnsupportedOperationException("Could not add btn");
        } else {
            buttonHolder.setVisibility(VISIBLE);
            if (buttonHolder.getChildCount() == 0) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                buttonHolder.addView(btn, params);
            } else if (buttonHolder.getChildCount() == 1) {
                View child = buttonHolder.getChildAt(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
                // removeRule drops CENTER_IN_PARENT so that ALIGN_PARENT_LEFT alone places the
                // first button, and the edited params are set back on the child to apply them.
                params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                child.setLayoutParams(params);

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                buttonHolder.addView(btn, params2);
            } else {
                // Index 1 is the right-aligned second button; it trades ALIGN_PARENT_RIGHT for
                // CENTER_IN_PARENT, which frees the right edge for the new third button.
                View child = buttonHolder.getChildAt(1);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                child.setLayoutParams(params);

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                buttonHolder.addView(btn, params2);
            }
        }
        // Asks for a new layout pass so the changed rules on existing children take effect.
        buttonHolder.requestLayout();
        return this;
    }

    @Override
    public AbstractDialogView setTitle(String title) {
        titleLabel.setText(title);
        titleLabel.setVisibility(VISIBLE);
        return this;
    }

    @Override
    public AbstractDialogView setTitleSize(float size) {
        // This is skipped while the title is hidden, that is before setTitle, and the size is not
        // kept for later.
        if (titleLabel.getVisibility() == VISIBLE) {
            titleLabel.setTextSize(size);
        }
        return this;
    }

    @Override
    public AbstractDialogView setTitleColor(int color) {
        if (titleLabel.getVisibility() == VISIBLE) {
            titleLabel.setTextColor(color);
        }
        return this;
    }

    @Override
    public AbstractDialogView setMessage(String message) {
        messageLabel.setText(message);
        messageLabel.setVisibility(VISIBLE);
        return this;
    }

    @Override
    public AbstractDialogView setMessageSize(float size) {
        // As with the title, a size given before setMessage is dropped.
        if (messageLabel.getVisibility() == VISIBLE) {
            messageLabel.setTextSize(size);
        }
        return this;
    }

    @Override
    public AbstractDialogView setMessageColor(int color) {
        if (messageLabel.getVisibility() == VISIBLE) {
            messageLabel.setTextColor(color);
        }
        return this;
    }

    /**
     * Valid indices run from 0 to getChildCount() - 1 in the order buttons were added, so after
     * two addButton calls index 2 throws. Each added view must be, or contain, a Button with id
     * btnDialog, since findViewById checks the view itself and then its descendants.
     */
    public Button getDialogButton(int index) {
        if (buttonHolder.getChildCount() <= index) {
            throw new UnsupportedOperationException("Not added");
        } else {
            return (Button) buttonHolder.getChildAt(index).findViewById(R.id.btnDialog);
        }
    }
}
