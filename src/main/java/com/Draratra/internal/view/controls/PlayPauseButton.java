/*
 * Draws a play triangle or a pause "||" icon directly on a transparent button. Each shape is laid
 * out in a 100-by-100 unit space and scaled to the canvas. The checked flag picks which icon
 * onDraw builds and paints. setChecked is the only way to change the flag, and it forces a redraw.
 */
package com.Draratra.internal.view.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import com.Draratra.internal.util.ui.DisplayUtils;

/**
 * A play-pause button that shows Play when checked is true and Pause when checked is false
 */
public class PlayPauseButton extends Button {

    /**
     * The fill color is white when the button is created for a transparent background, and gray
     * otherwise.
     */
    private final Paint iconPaint;
    /**
     * When true, the play triangle is drawn; when false, the two pause bars are drawn.
     */
    private boolean checked = false;
    private final Path pausePathLeft = new Path();
    private final Path pausePathRight = new Path();
    private final Path playPath = new Path();

    public PlayPauseButton(Context context) {
        this(context, false);
    }

    public PlayPauseButton(Context context, final boolean transparentBackground) {
        super(context);

        // FILL_AND_STROKE with a 3 px round-capped stroke fills each shape and also rounds and
        // slightly enlarges its outline.
        iconPaint = new Paint() {{
            setStyle(Style.FILL_AND_STROKE);
            setStrokeCap(Cap.ROUND);
            setStrokeWidth(3f);
            setAntiAlias(true);
            setColor(transparentBackground ? Color.WHITE : 0xFF666666);
        }};

        setClickable(true);
        DisplayUtils.setBackgroundColor(this, Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Software rendering for hardware-accelerated canvases below API 17
        if (canvas.isHardwareAccelerated() && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // One unit of the 100-unit design space maps to this many pixels. On a 48 px square canvas
        // the scale is 0.48, so the triangle's tip at (90, 50) lands at (43.2, 24). Because the
        // larger side is used, a 100-by-50 canvas keeps a scale of 1.0.
        float pathScale = Math.max(canvas.getWidth(), canvas.getHeight()) / 100f;

        if (checked) {

            // Scale a "play" triangle to the larger canvas dimension
            playPath.rewind();
            {
                playPath.moveTo(26.5f * pathScale, 15.5f * pathScale);
                playPath.lineTo(26.5f * pathScale, 84.5f * pathScale);
                playPath.lineTo(90f * pathScale, 50f * pathScale);
                playPath.lineTo(26.5f * pathScale, 15.5f * pathScale);
                playPath.close();
            }

            // Draw complete PLAY
            canvas.drawPath(playPath, iconPaint);
        } else {

            // Scale a "||" shape to the larger canvas dimension
            pausePathLeft.rewind();
            {
                pausePathLeft.moveTo(29f * pathScale, 21f * pathScale);
                pausePathLeft.lineTo(29f * pathScale, 79f * pathScale);
                pausePathLeft.lineTo(45f * pathScale, 79f * pathScale);
                pausePathLeft.lineTo(45f * pathScale, 21f * pathScale);
                pausePathLeft.lineTo(29f * pathScale, 21f * pathScale);
                pausePathLeft.close();
            }

            // The right bar mirrors the left one with a 10-unit gap between them, from x 45 to x
            // 55.
            pausePathRight.rewind();
            {
                pausePathRight.moveTo(55f * pathScale, 21f * pathScale);
                pausePathRight.lineTo(55f * pathScale, 79f * pathScale);
                pausePathRight.lineTo(71f * pathScale, 79f * pathScale);
                pausePathRight.lineTo(71f * pathScale, 21f * pathScale);
                pausePathRight.lineTo(55f * pathScale, 21f * pathScale);
                pausePathRight.close();
            }

            // Draw complete "||"
            canvas.drawPath(pausePathLeft, iconPaint);
            canvas.drawPath(pausePathRight, iconPaint);

        }

        // The icon is painted before the button's own drawing, so any text or drawable drawn by
        // the Button lands on top of it.
        super.onDraw(canvas);
    }

    public void setChecked(boolean isChecked) {
        checked = isChecked;
        // refreshDrawableState updates state-based drawables, and invalidate schedules onDraw so
        // the new icon appears.
        refreshDrawableState();
        invalidate();
    }
}
