package com.Draratra;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.Draratra.internal.config.AdConfig;
import com.Draratra.internal.util.ui.MediaUtils;
import com.Draratra.internal.view.VideoViewListener;
import com.Draratra.internal.view.player.event.AudioFocusEvent;
import com.Draratra.internal.view.player.event.AudioFocusSubscriber;
import com.Draratra.internal.view.player.event.AudioRequestEvent;
import com.Draratra.internal.view.player.event.AudioRequestSubscriber;
import com.Draratra.internal.view.player.event.CompleteEvent;
import com.Draratra.internal.view.player.event.CompleteSubscriber;
import com.Draratra.internal.view.player.event.PlaybackEvent;
import com.Draratra.internal.view.player.event.PlaybackSubscriber;
import com.Draratra.internal.view.player.event.SeekCompleteEvent;
import com.Draratra.internal.view.player.event.SeekSubscriber;
import com.Draratra.internal.view.player.event.SourceEvent;
import com.Draratra.internal.view.player.event.SourceSubscriber;
import com.Draratra.internal.view.player.event.VisibilityEvent;
import com.Draratra.internal.view.player.event.VisibilitySubscriber;

/**
 * Base view that displays the video of a native ad.
 */
public abstract class NativeMediaViewBase extends FrameLayout {
    private static final String TAG = NativeMediaViewBase.class.getSimpleName();

    final com.Draratra.internal.view.player.VideoPlayer videoView;

    protected ChoiceState displayMode;

    protected NativeAd nativeAd;

    public NativeMediaViewBase(Context context) {
        super(context);
        videoView = new com.Draratra.internal.view.player.VideoPlayer(context);
        initialize();
    }

    private void initialize() {
        // This override is called during base construction, so a subclass override runs before
        // that subclass's own fields are assigned.
        videoView.setEnableBackgroundVideo(isBackgroundVideoEnabled());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(layoutParams);
        // super.addView is used because this class turns its own addView overloads into no-ops.
        super.addView(videoView, -1, layoutParams);
        MediaUtils.tagView(videoView, MediaUtils.INTERNAL_AD_MEDIA);
        // The subscriber fields are set by field initializers, which run before this constructor
        // body, so none of them is null here.
        videoView.getEventBus().register(playListener, completionListener, pauseListener, resumeListener, bufferingListener, seekListener, stopListener);
    }

    protected void reset() {
        // Clearing mute and the player sources puts the view back into the state it had before
        // setNativeAd.
        setMuted(false);

        videoView.setCoverImage(null, null);
        videoView.setVideoMPD(null);
        videoView.setVideoURI((Uri) null);
        videoView.setVideoCTA(null);
        videoView.setNativeAd(null);
        displayMode = ChoiceState.DEFAULT;

        // The previous ad is told that playback stopped before its reference is dropped.
        if (nativeAd != null) {
            nativeAd.getDelegate().setPlaybackState(false, false);
        }
        nativeAd = null;
    }

    /**
     * Sets if the video should be muted.
     * @param muted true to mute the content
     */
    public final void setMuted(boolean muted) {
        videoView.setMuted(muted);
    }

    // Child views cannot be added from outside
    @Override
    public void addView(View child) {}

    @Override
    public void addView(View child, int index) {}

    @Override
    public void addView(View child, int width, int height) {}

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {}

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {}

    /**
     * Called when the {@code MediaViewBase} playback starts.
     */
    public void onPlaybackStarted() {}

    /**
     * Starts playback.
     */
    public void play() {
        videoView.play();
    }

    /**
     * Called when the playback completes.
     */
    public void onCompleted() {}

    /**
     * Called when the {@code MediaViewBase} playback is paused.
     */
    public void onPaused() {}

    /**
     * Called when the {@code MediaViewBase} playback is resumed after being paused.
     */
    public void onResumed() {}

    /**
     * Called when the buffering has started.
     */
    public void onBuffering() {}

    /**
     * Called when seek operation is performed in the middle of a playback.
     */
    public void onSeek() {}

    /**
     * Called when the {@code MediaViewBase} playback stops.
     */
    public void onStopped() {}

    /**
     * Retrieves the current playback position of the {@code MediaViewBase}.
     * @return The current position, in milliseconds.
     */
    public final int getCurrentTimeMs() {
        return videoView.getCurrentPositionInMillis();
    }

    /**
     * Retrieves the playback duration of the video.
     * @return The playback duration.
     */
    public final int getDuration() {
        return videoView.getDuration();
    }

    final View getVideoView() {
        return videoView.getVideoView();
    }

    /**
     * Returns the current volume for the content in the MediaView.
     * @return A float value indicating the volume.
     */
    public final float getVolume() {
        return videoView.getVolume();
    }

    /**
     * Whether background video is enabled on the player; false by default.
     */
    public boolean isBackgroundVideoEnabled() {
        return false;
    }

    final void setAdEventManager(AdConfig adEventManager) {
        videoView.setAdEventManager(adEventManager);
    }

    final void setListener(VideoViewListener listener) {
        videoView.setListener(listener);
    }

    /**
     * nativeAd must be non-null. Every field is read from it, and the display mode is copied from
     * it.
     */
    protected void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        videoView.setCoverImage(nativeAd.getDelegate().getMedia(), nativeAd.getDelegate().getCoverImageOptions());
        videoView.setVideoMPD(nativeAd.getDelegate().getVideoMpd());
        videoView.setVideoURI(nativeAd.getDelegate().getVideoUrl());
        videoView.setVideoProgressReportIntervalMs(nativeAd.getDelegate().getAdSettings().getVideoProgressReportIntervalMs());
        videoView.setVideoCTA(nativeAd.getCallToAction());
        videoView.setNativeAd(nativeAd);
        this.displayMode = nativeAd.getRating();
    }

    /**
     * Sets the desired volume for the content in the MediaView.
     * @param volume The volume value
     */
    public final void setVolume(float volume) {
        videoView.setVolume(volume);
    }

    private final CompleteSubscriber playListener = new CompleteSubscriber() {
        @Override
        public void onEvent(CompleteEvent event) {
            onPlaybackStarted();
        }
    };

    private final AudioRequestSubscriber completionListener = new AudioRequestSubscriber() {
        @Override
        public void onEvent(AudioRequestEvent event) {
            if (nativeAd != null) {
                // The ad is marked with playback state (true, true) before the onCompleted hook
                // runs.
                nativeAd.getDelegate().setPlaybackState(true, true);
            }
            onCompleted();
        }
    };

    private final AudioFocusSubscriber pauseListener = new AudioFocusSubscriber() {
        @Override
        public void onEvent(AudioFocusEvent event) {
            onPaused();
        }
    };

    private final SeekSubscriber resumeListener = new SeekSubscriber() {
        @Override
        public void onEvent(SeekCompleteEvent event) {
            onResumed();
        }
    };

    private final SourceSubscriber bufferingListener = new SourceSubscriber() {
        @Override
        public void onEvent(SourceEvent event) {
            onBuffering();
        }
    };

    private final VisibilitySubscriber seekListener = new VisibilitySubscriber() {
        @Override
        public void onEvent(VisibilityEvent event) {
            onSeek();
        }
    };

    private final PlaybackSubscriber stopListener = new PlaybackSubscriber() {
        @Override
        public void onEvent(PlaybackEvent event) {
            // Subclass hooks run after the ad's playback state has been updated.
            if (nativeAd != null) {
                nativeAd.getDelegate().setPlaybackState(false, true);
            }
            onStopped();
        }
    };
}
