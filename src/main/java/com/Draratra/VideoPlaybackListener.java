package com.Draratra;

/**
 * Receives video playback events.
 */
public interface VideoPlaybackListener {

    /**
     * Called when playback starts.
     */
    void onPlaybackStarted(NativeVideoView view);

    /**
     * Called when the playback progress changes.
     */
    void onPlaybackProgress(NativeVideoView view, float progressMs);

    /**
     * Called when playback is paused.
     */
    void onPlaybackPaused(NativeVideoView view);

    /**
     * Called when playback is resumed.
     */
    void onPlaybackResumed(NativeVideoView view);

    /**
     * Called when playback completes.
     */
    void onPlaybackCompleted(NativeVideoView view);

    /**
     * Called when buffering occurs.
     */
    void onBuffering(NativeVideoView view);


    /**
     * Called when a seek is performed.
     */
    void onSeek(NativeVideoView view);

    /**
     * Called when playback stops.
     */
    void onPlaybackStopped(NativeVideoView view);
}
