/*
 * Draws a translucent black box over its bounds, topped with four white text lines: placement id,
 * package name, ad response info and the visible rectangle. The setters only store values, so new
 * values appear on the next draw. setShowing triggers a redraw, and nothing is drawn while showing
 * is false, which is how stop hides the overlay.
 */
package com.Draratra.internal.view.web;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Debug text drawn over an ad: its placement, app, response and visible area.
 */
public class DebugOverlayDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String placementId;
    private String packageName;
    private String adResponseInfo;
    private Rect viewable;
    private boolean showing;

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAdResponseInfo(String adResponseInfo) {
        this.adResponseInfo = adResponseInfo;
    }

    public void setViewabilityChecker(Rect viewable) {
        this.viewable = viewable;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        invalidateSelf();
    }

    public boolean isShowing() {
        return showing;
    }

    public void stop() {
        setShowing(false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!showing) {
            return;
        }
        paint.setColor(0x99000000);
        canvas.drawRect(getBounds(), paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(24);
        // A null entry prints as the text null through String.valueOf, and a visible rect prints
        // like visible [0,0][320,50].
        String[] lines = {placementId, packageName, adResponseInfo, viewable == null ? null : "visible " + viewable.toShortString()};
        // Baselines are 28 px apart, starting 28 px below the top, with text 8 px in from the
        // left. For bounds with top 100, the four lines sit at 128, 156, 184 and 212.
        float y = getBounds().top + 28;
        for (String line : lines) {
            canvas.drawText(String.valueOf(line), getBounds().left + 8, y, paint);
            y += 28;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
