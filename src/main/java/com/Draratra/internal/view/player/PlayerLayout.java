/*
 * Hosts the player's video view and a tracked control overlay, and lays both out over the full
 * area. onMeasure sizes the layout so that the video keeps its aspect ratio within the parent's
 * measure specs. Each measure pass that knows the video size notifies an InflationListener, which
 * is held weakly. The constructor detaches the video view from any earlier parent before adding it
 * here.
 */
package com.Draratra.internal.view.player;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.Draratra.internal.util.ui.DisplayUtils;
import com.Draratra.internal.view.player.control.ControlOverlay;
import com.Draratra.internal.view.player.impl.ViewImpl;

import java.lang.ref.WeakReference;

public class PlayerLayout extends RelativeLayout {
    /**
     * ViewImpl is cast to View in the constructor and in onLayout, so implementations must also be
     * Views.
     */
    private final ViewImpl videoView;

    private WeakReference<InflationListener> inflationListener;

    private ControlOverlay overlay;

    public PlayerLayout(Context context, ViewImpl videoView) {
        super(context);
        this.videoView = videoView;
        // Detaching first lets a video view that lives in another container be moved here, because
        // addView rejects a child that still has a parent.
        DisplayUtils.removeFromParent((View) this.videoView);
        addView(this.videoView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only one overlay is tracked; adding a second replaces the reference, though the first stays
     * a child view.
     */
    public void addOverlay(ControlOverlay sourceOverlay) {
        this.addView(sourceOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.overlay = sourceOverlay;
    }

    /**
     * Clears the tracked overlay even if sourceOverlay is not the one being tracked.
     */
    public void removeOverlay(ControlOverlay sourceOverlay) {
        DisplayUtils.removeFromParent(sourceOverlay);
        this.overlay = null;
    }

    /**
     * Only the video view and the tracked overlay are positioned, both at 0,0 and at full size;
     * child layout params and any other children are ignored.
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        ((View) videoView).layout(0, 0, getWidth(), getHeight());

        if (overlay != null) {
            overlay.layout(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // A zero width or height means the video size is not known yet; getDefaultSize then gives
        // 0 under UNSPECIFIED or the spec size otherwise, and the listener is not called.
        final int videoWidth = videoView.getVideoWidth();
        final int videoHeight = videoView.getVideoHeight();

        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        boolean honor = false;

        if (videoWidth > 0 && videoHeight > 0) {

            int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);

            // When both specs are exact, the video is fitted inside the box by shrinking the axis
            // that is too long. For a 1080 x 1080 box and a 1920 x 1080 video, 1920*1080 >
            // 1080*1080, so height = 1080*1080/1920 = 607 after integer division.
            if (wSpecMode == MeasureSpec.EXACTLY && hSpecMode == MeasureSpec.EXACTLY) {
                width = wSpecSize;
                height = hSpecSize;

                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                    honor = true;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                    honor = true;
                } else {
                    honor = true;
                }
            } else if (wSpecMode == MeasureSpec.EXACTLY) {
                width = wSpecSize;
                height = width * videoHeight / videoWidth;

                honor = true;

                if (hSpecMode == MeasureSpec.AT_MOST && height > hSpecSize) {
                    height = hSpecSize;
                }
            } else if (hSpecMode == MeasureSpec.EXACTLY) {
                height = hSpecSize;
                width = height * videoWidth / videoHeight;

                honor = true;

                if (wSpecMode == MeasureSpec.AT_MOST && width > wSpecSize) {
                    width = wSpecSize;
                }
            } else {
                width = videoWidth;
                height = videoHeight;

                if (hSpecMode == MeasureSpec.AT_MOST && height > hSpecSize) {
                    height = hSpecSize;
                    width = height * videoWidth / videoHeight;
                }

                if (wSpecMode == MeasureSpec.AT_MOST && width > wSpecSize) {
                    width = wSpecSize;
                    height = width * videoHeight / videoWidth;
                }

                honor = true;
            }
        }

        setMeasuredDimension(width, height);

        // This fires on every measure pass where the video size is known, so the listener can be
        // called many times.
        if (honor && inflationListener != null && inflationListener.get() != null) {
            inflationListener.get().onInflated();
        }
    }

    public void setViewImplInflationListener(final InflationListener listener) {
        inflationListener = new WeakReference<>(listener);
    }

    public interface InflationListener {
        void onInflated();
    }
}
