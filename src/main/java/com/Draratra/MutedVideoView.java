/*
 * A native media view that starts at volume zero and relays its window attach and detach,
 * visibility, focus and playback-start events to an autoplay controller. Setting a native ad binds
 * that controller to the ad's delegate. The controller reports play-state changes through a
 * listener that holds the delegate only weakly. Reset clears both the base view state and the
 * controller.
 */
package com.Draratra;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.Draratra.internal.nativead.AdNativeAd;

import java.lang.ref.WeakReference;

/**
 * MutedVideoView is a NativeMediaViewBase that starts with the volume set to zero and forwards its
 * window and playback events to an autoplay controller.
 */
public final class MutedVideoView extends NativeMediaViewBase {

    private com.Draratra.internal.video.AutoplayController playbackController;

    public MutedVideoView(Context context) {
        super(context);
        playbackController = new com.Draratra.internal.video.AutoplayController(context, this);
        initialize();
    }

    private void initialize() {
        setVolume(0);
    }

    @Override
    protected void reset() {
        super.reset();
        playbackController.reset();
    }

    @Override
    public void onPlaybackStarted() {
        super.onPlaybackStarted();
        // Once playback starts, this listener returns true for every touch, so it consumes all
        // touch events on this view.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        playbackController.onPlaybackStarted();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        playbackController.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The controller is told before the superclass detach runs, while the view is still
        // attached; this is the reverse of the attach order.
        playbackController.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        playbackController.onVisibilityChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        playbackController.onWindowFocusChanged();
    }

    @Override
    protected void setNativeAd(NativeAd nativeAd) {
        super.setNativeAd(nativeAd);
        // The same delegate is both bound and wrapped in the weak listener, and nativeAd must be
        // non-null here.
        playbackController.bind(nativeAd.getDelegate(), new WeakVisibilityListener(nativeAd.getDelegate()));
    }

    private static class WeakVisibilityListener implements com.Draratra.internal.video.AutoplayController.PlaybackListener {
        private WeakReference<AdNativeAd> targetRef;

        public WeakVisibilityListener(AdNativeAd nativeAd) {
            targetRef = new WeakReference<AdNativeAd>(nativeAd);
        }

        @Override
        public void onPlayStateChanged(boolean isVisible) {
            // Does nothing once the delegate has been garbage-collected. Otherwise it passes the
            // visibility flag as the first playback-state argument and false as the second.
            if (targetRef.get() != null) {
                targetRef.get().setPlaybackState(isVisible, false);
            }
        }
    }
}
