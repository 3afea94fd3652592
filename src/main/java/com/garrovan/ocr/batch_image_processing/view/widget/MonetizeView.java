/*
 * A vertical progress panel that inflates its layout into itself and exposes setters for a title,
 * a progress label and bar, a completion label, an ad container and two buttons. setup hides the
 * title and both buttons until a caller shows them. setProgressBarMax has to run before
 * setProgress, because setProgress reads the bar's maximum to build its "n/max" label and to
 * decide whether the run is complete.
 */
package com.garrovan.ocr.batch_image_processing.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mycool.photo_to_word_cool_Scanner.R;

/**
 * Batch processing progress panel with a native ad container.
 */
public class MonetizeView extends LinearLayout
{
    /**
     * Holds the ad views; callers reach it through getNativeAdContainer to add their own children.
     */
    private LinearLayout nativeAdContainer;
    private TextView completedLabel;
    private TextView titleLabel;
    private TextView progressLabel;
    private ProgressBar progressBar;
    private Button continueButton;
    private Button tryButton;

    public MonetizeView(Context context)
    {
        super(context);
        setup(context);
    }

    private void setup(Context context)
    {
        // Inflating with this view as root attaches the layout's children to the panel, which
        // getReferences needs so its findViewById calls can resolve them.
        inflate(context, R.layout.layout_batch_image_monetize, this);
        setOrientation(LinearLayout.VERTICAL);
        getReferences();

        setMessageVisibility(View.GONE);
        setBtnContinueVisibility(View.GONE);
        setBtnTryVisibility(View.GONE);
    }

    private void getReferences()
    {
        nativeAdContainer = findViewById(R.id.adFrameLayoutHolder);
        completedLabel = findViewById(R.id.labelCompleted);
        titleLabel = findViewById(R.id.labelTitle);
        progressLabel = findViewById(R.id.labelProgress);
        progressBar = findViewById(R.id.progressBar);
        continueButton = findViewById(R.id.btnContinue);
        tryButton = findViewById(R.id.btnTry);
    }

    public void setProgressBarMax(int max)
    {
        progressBar.setMax(max);
    }

    public void setProgress(int progress)
    {
        // The label is built from the bar's current maximum, so a maximum set later leaves earlier
        // labels stale until the next call.
        progressLabel.setText(progress + "/" + progressBar.getMax());

        // Only an exact match with the maximum counts as complete. With max 5, progress 3 shows
        // "3/5" in the secondary colour, and progress 5 shows "5/5" in the primary colour and sets
        // the completion message. A value above the maximum stays uncompleted.
        if (progress != progressBar.getMax())
        {
            progressLabel.setTextColor(getResources().getColor(R.color.secondaryTextColor));
        }
        else
        {
            setCompleted(getResources().getString(R.string.monetize_process_dialog_message_completed));
            progressLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        progressBar.setProgress(progress);
    }

    public void setCompleted(String message)
    {
        completedLabel.setText(message);
    }

    public void setProgressBarVisibility(int visibility)
    {
        progressBar.setVisibility(visibility);
    }

    /**
     * Returned as a plain View, so callers have to cast it to add ad views into the LinearLayout.
     */
    public View getNativeAdContainer()
    {
        return nativeAdContainer;
    }

    public void setNativeAdContainerVisibility(int visibility)
    {
        nativeAdContainer.setVisibility(visibility);
    }

    public void setMessage(String message)
    {
        titleLabel.setText(message);
    }

    public void setMessageVisibility(int visibility)
    {
        titleLabel.setVisibility(visibility);
    }

    public void setBtnTryVisibility(int visibility)
    {
        tryButton.setVisibility(visibility);
    }

    public void setBtnContinueVisibility(int visibility)
    {
        continueButton.setVisibility(visibility);
    }


    public void setBtnContinueClick(OnClickListener callback)
    {
        continueButton.setOnClickListener(callback);
    }

    public void setBtnTryClick(OnClickListener callback)
    {
        tryButton.setOnClickListener(callback);
    }
}
