/*
 * Shows the playback time left as mm:ss in a TextView and refreshes it on each ProgressEvent from
 * the attached player's event bus. The time left is the player's duration minus its current
 * position, not the event's own value. When the template is not empty, the time is placed into it
 * at {{REMAINING_TIME}}.
 */
package com.Draratra.internal.view.controls;

import android.content.Context;
import android.widget.TextView;

import com.Draratra.internal.events.EventSubscriber;
import com.Draratra.internal.view.player.control.ControlOverlay;
import com.Draratra.internal.view.player.event.ProgressEvent;

import java.util.concurrent.TimeUnit;

public class CountdownOverlay extends ControlOverlay {

    private final TextView countdownView;

    private final String template;

    private final EventSubscriber<ProgressEvent> progressSubscriber = new EventSubscriber<ProgressEvent>() {

        @Override
        public Class<ProgressEvent> getEventClass() {
            return ProgressEvent.class;
        }

        @Override
        public void onEvent(final ProgressEvent event) {
            if (getVideoView() != null) {
                countdownView.setText(
                        formatRemaining(getVideoView().getDuration() - getVideoView().getCurrentPositionInMillis()));
            }
        }
    };

    public CountdownOverlay(final Context context, final String template) {
        super(context);

        countdownView = new TextView(context);
        this.template = template;

        addView(countdownView);
    }

    /**
     * A zero or negative value yields "00:00" without the template. Minutes are not capped at 59:
     * 125,500 ms gives 02:05, and 3,700,000 ms gives 61:40. The template must be non-null; an
     * empty template returns the bare time.
     */
    private String formatRemaining(final long remaining) {
        if (remaining <= 0) {
            return "00:00";
        }

        final long minutes = TimeUnit.MILLISECONDS.toMinutes(remaining);
        final long seconds = TimeUnit.MILLISECONDS.toSeconds(remaining % TimeUnit.MINUTES.toMillis(1));
        final String time = String.format("%02d:%02d", minutes, seconds);

        if (template.isEmpty()) {
            return time;
        }

        return template.replace("{{REMAINING_TIME}}", time);
    }

    @Override
    protected void onAttach() {
        super.onAttach();

        if (getVideoView() != null) {
            getVideoView().getEventBus().register(progressSubscriber);
        }
    }

    @Override
    protected void onDetach() {
        if (getVideoView() != null) {
            getVideoView().getEventBus().unregister(progressSubscriber);
        }

        super.onDetach();
    }

    public void setCountdownTextColor(final int color) {
        countdownView.setTextColor(color);
    }
}
