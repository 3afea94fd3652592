package com.Draratra;

/**
 * Receives video playback events.
 */
public interface VideoPlaybackListener {

    /**
     * Called when playback starts.
     */
    void onPlaybackStarted(NativeMediaViewBase view);

    /**
     * Called when the playback progress changes.
     */
    void onPlaybackProgress(NativeMediaViewBase view, float progressMs);

    /**
     * Called when playback is paused.
     */
    void onPlaybackPaused(NativeMediaViewBase view);

    /**
     * Called when playback is resumed.
     */
    void onPlaybackResumed(NativeMediaViewBase view);

    /**
     * Called when playback completes.
     */
    void onPlaybackCompleted(NativeMediaViewBase view);

    /**
     * Called when buffering occurs.
     */
    void onBuffering(NativeMediaViewBase view);


    /**
     * Called when a seek is performed.
     */
    void onSeek(NativeMediaViewBase view);

    /**
     * Called when playback stops.
     */
    void onPlaybackStopped(NativeMediaViewBase view);
}
