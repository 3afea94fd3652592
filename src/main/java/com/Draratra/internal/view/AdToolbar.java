/*
 * Lays out a vertically centred horizontal bar holding a single-line title, a call-to-action text
 * and a close button. Clicks on the close button go to the listener set through
 * setToolbarListener. prepareForConfigChange hides the bar, and refreshLayout shows it again and
 * requests a new layout pass.
 */
package com.Draratra.internal.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Draratra.internal.ad.data.AdPresentation;

/**
 * Top bar of a full-screen ad: its title, call to action and a close button.
 */
public class AdToolbar extends LinearLayout {
    public interface AdToolbarListener {
        void onClose();
    }

    private final TextView title;
    private final TextView cta;
    private AdToolbarListener listener;

    public AdToolbar(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        title.setSingleLine();
        cta = new TextView(context);
        Button close = new Button(context);
        close.setText("\u00d7");
        // The listener is read at click time, so one set after construction still gets the close,
        // and a click with none set does nothing.
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        // A width of 0 with weight 1 gives the title all the space left after the CTA and the
        // close button, which keep their natural widths.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(cta);
        addView(close);
    }

    public void applyStyle(AdPresentation.Style style, boolean fullscreen) {
        setBackgroundColor(style.getBackgroundColor(fullscreen));
    }

    public void setAdDetails(String pageDetails, String ctaData, int accentColor) {
        title.setText(pageDetails);
        cta.setText(ctaData);
        cta.setTextColor(accentColor);
    }

    public void setToolbarListener(AdToolbarListener listener) {
        this.listener = listener;
    }

    /**
     * Hidden while the configuration changes, until refreshLayout() runs on the new layout.
     */
    public void prepareForConfigChange() {
        setVisibility(INVISIBLE);
    }

    public void refreshLayout() {
        setVisibility(VISIBLE);
        requestLayout();
    }
}
