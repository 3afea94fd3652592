/*
 * Shows a centered white spinning progress indicator over the video while it loads, and hides it
 * once the video completes. On attach the overlay becomes visible and, if a video view is present,
 * subscribes to its event bus. A CompleteEvent hides it. Detach unsubscribes and hides it again.
 */
package com.Draratra.internal.view.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.Draratra.internal.events.EventSubscriber;
import com.Draratra.internal.view.player.event.CompleteEvent;
import com.Draratra.internal.view.player.control.ControlOverlay;

public class LoadingView extends ControlOverlay {

    /**
     * Reports CompleteEvent.class as the event type it handles, so only completion events reach
     * onEvent.
     */
    private final EventSubscriber<CompleteEvent> visibilityListener = new EventSubscriber<CompleteEvent>() {
        @Override
        public Class<CompleteEvent> getEventClass() {
            return CompleteEvent.class;
        }
        @Override
        public void onEvent(CompleteEvent e) {
            LoadingView.this.setVisibility(View.GONE);
        }
    };

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Converts 40 dp to pixels for both sides of the spinner; at a density of 2.0 this gives
        // 80 px.
        final int viewSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

        // White indeterminate spinner
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        // SRC_IN keeps the spinner drawable's shape and replaces its colors with white.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewSize, viewSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progressBar, layoutParams);
    }

    @Override
    protected void onAttach() {
        super.onAttach();

        // Shown until the video completes
        setVisibility(View.VISIBLE);

        // Without a video view nothing can hide the spinner, so it stays visible until detach.
        if (getVideoView() != null) {
            getVideoView().getEventBus().register(visibilityListener);
        }
    }

    @Override
    protected void onDetach() {
        if (getVideoView() != null) {
            getVideoView().getEventBus().unregister(visibilityListener);
        }

        // The overlay is hidden whether or not a completion event ever arrived, so a later attach
        // always starts from this hidden state.
        setVisibility(View.GONE);

        super.onDetach();
    }

}
