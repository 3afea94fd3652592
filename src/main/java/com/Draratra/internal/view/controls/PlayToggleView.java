/*
 * Places a circular play/pause toggle in the middle of the video. It is a 72 dp overlay that
 * paints a filled circle and centers a 23.76 dp PlayPauseButton on it. While attached, three bus
 * subscribers switch the icon. AudioFocus and Source events show the play triangle, and
 * AudioRequest events show the pause bars. A click on the whole overlay starts or pauses the
 * video, depending on the player's current state.
 */
package com.Draratra.internal.view.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.Draratra.internal.util.ui.DisplayUtils;
import com.Draratra.internal.view.player.event.AudioFocusEvent;
import com.Draratra.internal.view.player.event.AudioFocusSubscriber;
import com.Draratra.internal.view.player.event.AudioRequestEvent;
import com.Draratra.internal.view.player.event.AudioRequestSubscriber;
import com.Draratra.internal.view.player.event.SourceEvent;
import com.Draratra.internal.view.player.event.SourceSubscriber;
import com.Draratra.internal.view.player.control.ControlOverlay;
import com.Draratra.internal.view.player.control.StartState;

public class PlayToggleView extends ControlOverlay {

    private final PlayPauseButton playIcon;
    private final Paint circlePaint;

    private final AudioFocusSubscriber playingListener = new AudioFocusSubscriber() {
        @Override
        public void onEvent(AudioFocusEvent e) {
            playIcon.setChecked(true);
        }
    };
    private final AudioRequestSubscriber pausedListener = new AudioRequestSubscriber() {
        @Override
        public void onEvent(AudioRequestEvent e) {
            playIcon.setChecked(false);
        }
    };
    private final SourceSubscriber resetListener = new SourceSubscriber() {
        @Override
        public void onEvent(SourceEvent e) {
            playIcon.setChecked(true);
        }
    };

    public PlayToggleView(Context context) {
        this(context, false);
    }

    public PlayToggleView(Context context, boolean transparentBackground) {
        super(context);

        playIcon = new PlayPauseButton(context, transparentBackground);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Both icon sides scale with density; at a density of 2.0 the icon is (int) 47.52 = 47 px
        // square.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams((int) (23.76 * displayMetrics.density), (int) (23.76 * displayMetrics.density));
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        playIcon.setLayoutParams(buttonParams);
        // The icon starts as the play triangle, which matches the state a Source event also sets.
        playIcon.setChecked(true);

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        // A transparent background gets a translucent black circle behind the white icon.
        // Otherwise the circle is white at alpha 0xCC behind the gray icon.
        if (transparentBackground) {
            circlePaint.setColor(0x99000000);
        } else {
            circlePaint.setColor(Color.WHITE);
            circlePaint.setAlpha(0xCC);
        }

        DisplayUtils.setBackgroundColor(this, Color.TRANSPARENT);
        addView(playIcon);
        setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (72 * displayMetrics.density), (int) (72 * displayMetrics.density));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onAttach() {
        super.onAttach();

        if (getVideoView() != null) {
            getVideoView().getEventBus().register(playingListener, pausedListener, resetListener);
        }

        // Every state that allows a start begins playback as USER_STARTED. STARTED pauses. Any
        // other state falls through the switch and does nothing.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getVideoView() != null) {
                    switch (getVideoView().getState()) {
                        case IDLE:
                        case PREPARED:
                        case PAUSED:
                        case PLAYBACK_COMPLETED:
                            getVideoView().start(StartState.USER_STARTED);
                            break;
                        case STARTED:
                            getVideoView().pause(true);
                            break;
                    }
                }
            }
        };

        // The child button is made non-clickable so that touches on it are not consumed there and
        // reach the overlay's own click listener.
        playIcon.setClickable(false);
        setOnClickListener(onClickListener);
    }

    @Override
    protected void onDetach() {
        // Removing the listener first means a click during detach cannot reach a video view that
        // is being unsubscribed.
        setOnClickListener(null);

        if (getVideoView() != null) {
            getVideoView().getEventBus().unregister(resetListener, pausedListener, playingListener);
        }

        super.onDetach();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The circle's diameter is the smaller padded side. With a 144-by-144 px view and no
        // padding, the result is a radius-72 circle centered at (72, 72), anchored to the top-left
        // of the padded area.
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());

        int centerX = (size / 2);
        int centerY = (size / 2);
        int radius = size / 2;

        canvas.drawCircle(getPaddingLeft() + centerX, getPaddingTop() + centerY, radius, circlePaint);

        super.onDraw(canvas);
    }

}
