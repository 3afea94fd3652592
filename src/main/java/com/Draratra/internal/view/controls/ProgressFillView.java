/*
 * Paints a solid fill whose width is the fraction of the video played. While attached, Progress
 * events recompute that fraction from the player's position and duration, and Source events reset
 * it to zero. Both request a redraw. draw stretches the fill rectangle across that share of the
 * view's width.
 */
package com.Draratra.internal.view.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.Draratra.internal.view.player.VideoPlayer;
import com.Draratra.internal.view.player.event.ProgressEvent;
import com.Draratra.internal.view.player.event.ProgressSubscriber;
import com.Draratra.internal.view.player.event.SourceEvent;
import com.Draratra.internal.view.player.event.SourceSubscriber;
import com.Draratra.internal.view.player.control.ControlListener;

public class ProgressFillView extends View implements ControlListener {

    /**
     * This is the played fraction, position divided by duration; it is 0 when the duration is not
     * positive.
     */
    private float progress;
    private VideoPlayer player;

    private final ProgressSubscriber positionListener = new ProgressSubscriber() {
        @Override
        public void onEvent(ProgressEvent e) {
            if (player != null) {
                final int duration = player.getDuration();
                if (duration > 0) {
                    // Float division gives the fraction directly; at 30000 ms of 120000 the
                    // fraction is 0.25. The duration check above avoids the Infinity or NaN that a
                    // zero duration would produce.
                    progress = (float) player.getCurrentPositionInMillis() / duration;
                } else {
                    progress = 0.0f;
                }
                // postInvalidate can be called from any thread and schedules the redraw on the UI
                // thread.
                postInvalidate();
            }
        }
    };
    private final SourceSubscriber resetListener = new SourceSubscriber() {
        @Override
        public void onEvent(SourceEvent e) {
            if (player != null) {
                progress = 0;
                postInvalidate();
            }
        }
    };

    private final Paint fillPaint;
    private final Rect fillRect;

    public ProgressFillView(Context context) {
        super(context);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF6E99F8);

        fillRect = new Rect();
    }

    @Override
    public void attach(VideoPlayer v) {
        player = v;
        v.getEventBus().register(positionListener, resetListener);
    }

    @Override
    public void detach(VideoPlayer v) {
        v.getEventBus().unregister(resetListener, positionListener);
        player = null;
    }

    @Override
    public void draw(Canvas canvas) {

        // At a width of 300 px and a progress of 0.25, the rectangle spans from x 0 to x 75 over
        // the full height.
        fillRect.set(0, 0, (int) (getWidth() * progress), getHeight());

        canvas.drawRect(fillRect, fillPaint);

        super.draw(canvas);
    }
}
