/*
 * Progress dialog body with a title, a single-step progress bar and label, an optional Proceed
 * button and an ad container. The ad container and the Proceed button start hidden, and callers
 * reveal them with the visibility setters. Every setter returns this view for chaining, e.g.
 * setTitle(t).setProgress(GONE).setProceedVisibility(VISIBLE).
 */
package com.garrovan.ocr.view.custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mycool.photo_to_word_cool_Scanner.R;

public class ProcessView extends LinearLayout {

    private LinearLayout adContainer;
    private TextView titleLabel;
    private TextView barLabel;
    private ProgressBar progressBar;
    private Button proceedButton;

    public ProcessView(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_process_view, this, true);
        bindViews(v);
    }

    private void bindViews(View view) {
        adContainer = (LinearLayout) view.findViewById(R.id.adFrameLayoutHolder);
        titleLabel = (TextView) view.findViewById(R.id.labelTitle);
        barLabel = (TextView) view.findViewById(R.id.labelBar);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        proceedButton = (Button) view.findViewById(R.id.btnProceed);

        // Both stay GONE, taking no space, until a caller shows them; the bar and the title are
        // left as the layout defines them.
        adContainer.setVisibility(GONE);
        proceedButton.setVisibility(GONE);
    }

    /**
     * Returns the holder itself, so a caller can add views into it; it stays hidden unless
     * setAdVisibility shows it.
     */
    public View getNativeAdContainer() {
        return adContainer;
    }

    public ProcessView setAdVisibility(int visibility) {
        adContainer.setVisibility(visibility);
        return this;
    }

    public ProcessView setTitle(String title) {
        titleLabel.setText(title);
        return this;
    }

    public ProcessView setTitleWithTypeface(String title, Typeface typeface) {
        titleLabel.setText(title);
        return this;
    }

    public ProcessView setProceedVisibility(int visibility) {
        proceedButton.setVisibility(visibility);
        return this;
    }

    public ProcessView setProceedEnabled(boolean enable) {
        proceedButton.setEnabled(enable);
        return this;
    }

    /**
     * The tag is stored on the button view, where a click listener can read it back from the View
     * it receives.
     */
    public ProcessView setProceedTextAndTag(String text, String tag) {
        proceedButton.setText(text);
        proceedButton.setTag(tag);
        return this;
    }

    /**
     * Treats the value as a single-step state: GONE means done, shown as bar 1 and "1/1" in the
     * primary color; any other value shows 0 and "0/1". The bar's max is assumed to be 1.
     */
    public ProcessView setProgress(int progress) {
        // The bar is shown on every call, so the first setProgress call also reveals it if the
        // layout hides it.
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgress(progress == GONE ? 1 : 0);
        barLabel.setText(progress == GONE ? "1/1" : "0/1");
        // The color is set on both paths, so going back from done to not done also restores the
        // secondary color.
        if (progress == GONE) {
            barLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            barLabel.setTextColor(getResources().getColor(R.color.secondaryTextColor));
        }
        return this;
    }

    public ProcessView setProceedListener(OnClickListener listener) {
        proceedButton.setOnClickListener(listener);
        return this;
    }
}
