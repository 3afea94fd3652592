// Stand-in for the SDK's autoplay logic of muted native videos.
package com.Draratra.internal.video;

import android.content.Context;

import com.Draratra.NativeMediaViewBase;
import com.Draratra.internal.nativead.AdNativeAd;

/**
 * Plays the view's video while it is attached, shown and its window has focus, and reports each
 * change of that state to the bound listener.
 */
public class AutoplayController {
    public interface PlaybackListener {
        void onPlayStateChanged(boolean isVisible);
    }

    private final NativeMediaViewBase view;
    private PlaybackListener listener;
    private boolean attached;
    private boolean playing;

    public AutoplayController(Context context, NativeMediaViewBase view) {
        this.view = view;
    }

    public void bind(AdNativeAd nativeAd, PlaybackListener listener) {
        this.listener = listener;
        update();
    }

    public void reset() {
        listener = null;
        playing = false;
    }

    public void onPlaybackStarted() {
        playing = true;
    }

    public void onAttachedToWindow() {
        attached = true;
        update();
    }

    public void onDetachedFromWindow() {
        attached = false;
        update();
    }

    public void onVisibilityChanged() {
        update();
    }

    public void onWindowFocusChanged() {
        update();
    }

    private void update() {
        boolean visible = attached && view.isShown() && view.hasWindowFocus();
        if (visible && !playing) {
            view.play();
        }
        if (listener != null) {
            listener.onPlayStateChanged(visible);
        }
    }
}
