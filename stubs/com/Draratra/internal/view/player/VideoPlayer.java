// Stand-in for the SDK's video player: a state machine with no decoder; shows the cover image.
package com.Draratra.internal.view.player;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.Draratra.NativeAd;
import com.Draratra.internal.config.AdConfig;
import com.Draratra.internal.events.EventBus;
import com.Draratra.internal.nativead.AdNativeAd;
import com.Draratra.internal.nativead.NativeImage;
import com.Draratra.internal.view.VideoViewListener;
import com.Draratra.internal.view.player.control.StartState;
import com.Draratra.internal.view.player.event.AudioFocusEvent;
import com.Draratra.internal.view.player.event.AudioRequestEvent;
import com.Draratra.internal.view.player.event.CompleteEvent;
import com.Draratra.internal.view.player.event.SourceEvent;

/**
 * Posts SourceEvent on a new source, CompleteEvent on the first start and AudioRequestEvent on
 * each start, AudioFocusEvent on pause. Nothing is decoded, so duration and position stay 0.
 */
public class VideoPlayer extends FrameLayout {
    public enum State {
        IDLE,
        PREPARED,
        STARTED,
        PAUSED,
        PLAYBACK_COMPLETED
    }

    private final EventBus eventBus = new EventBus();
    private final ImageView cover;
    private State state = State.IDLE;
    private Uri videoUri;
    private String videoMpd;
    private boolean started;
    private boolean muted;
    private float volume = 1f;

    public VideoPlayer(Context context) {
        super(context);
        cover = new ImageView(context);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public int getDuration() {
        return 0;
    }

    public int getCurrentPositionInMillis() {
        return 0;
    }

    public State getState() {
        return state;
    }

    public View getVideoView() {
        return cover;
    }

    public void start(StartState startState) {
        if (videoUri == null && videoMpd == null) {
            return;
        }
        if (!started) {
            started = true;
            eventBus.post(new CompleteEvent());
        }
        state = State.STARTED;
        eventBus.post(new AudioRequestEvent());
    }

    public void play() {
        start(StartState.AUTO_STARTED);
    }

    public void pause(boolean userInitiated) {
        if (state == State.STARTED) {
            state = State.PAUSED;
            eventBus.post(new AudioFocusEvent());
        }
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        newSource();
    }

    public void setVideoURI(String url) {
        setVideoURI(url == null ? null : Uri.parse(url));
    }

    public void setVideoMPD(String mpd) {
        videoMpd = mpd;
        newSource();
    }

    private void newSource() {
        state = State.IDLE;
        started = false;
        eventBus.post(new SourceEvent());
    }

    public void setCoverImage(NativeImage image, ImageView.ScaleType scaleType) {
        AdNativeAd.displayImage(image, cover);
        if (scaleType != null) {
            cover.setScaleType(scaleType);
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public float getVolume() {
        return muted ? 0f : volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setEnableBackgroundVideo(boolean enabled) {
    }

    public void setVideoCTA(String callToAction) {
    }

    public void setNativeAd(NativeAd nativeAd) {
    }

    public void setAdEventManager(AdConfig adEventManager) {
    }

    public void setListener(VideoViewListener listener) {
    }

    public void setVideoProgressReportIntervalMs(int intervalMs) {
    }
}
