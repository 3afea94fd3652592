/*
 * Keeps the player's audio focus in step with its events. An AudioRequestEvent requests gain focus
 * on the music stream, while a SourceEvent, an AudioFocusEvent or removal from the window abandons
 * it. The focus-change listener is created lazily and held only through a WeakReference, so it is
 * rebuilt whenever that reference has been cleared. The subscribers are registered on the player's
 * event bus in onAttach and removed in onDetach, so events arrive only while the overlay is
 * attached to a player.
 */
package com.Draratra.internal.view.controls;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.Draratra.internal.view.player.control.ControlOverlay;
import com.Draratra.internal.view.player.event.AudioFocusEvent;
import com.Draratra.internal.view.player.event.AudioFocusSubscriber;
import com.Draratra.internal.view.player.event.AudioRequestEvent;
import com.Draratra.internal.view.player.event.AudioRequestSubscriber;
import com.Draratra.internal.view.player.event.SourceEvent;
import com.Draratra.internal.view.player.event.SourceSubscriber;

import java.lang.ref.WeakReference;

public class AudioFocusOverlay extends ControlOverlay {

    /**
     * Null until the first AudioRequestEvent; while it is null or cleared, the abandon calls pass
     * null.
     */
    private WeakReference<AudioManager.OnAudioFocusChangeListener> focusListener = null;


    private final SourceSubscriber sourceSubscriber = new SourceSubscriber() {
        @Override
        public void onEvent(final SourceEvent event) {
            ((AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE))
                    .abandonAudioFocus(focusListener == null ? null : focusListener.get());
        }
    };

    private final AudioFocusSubscriber focusLossSubscriber = new AudioFocusSubscriber() {

        @Override
        public void onEvent(final AudioFocusEvent event) {
            ((AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE))
                    .abandonAudioFocus(focusListener == null ? null : focusListener.get());
        }
    };

    private final AudioRequestSubscriber audioRequestSubscriber = new AudioRequestSubscriber() {

        @Override
        public void onEvent(final AudioRequestEvent event) {
            // A new listener is made when none exists yet or the previous one has been collected.
            if (focusListener == null || focusListener.get() == null) {
                focusListener = new WeakReference<>(new AudioManager.OnAudioFocusChangeListener() {

                    @Override
                    public void onAudioFocusChange(final int focusChange) {
                        // The focus callback is posted to the main looper so that the pause runs
                        // on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (getVideoView() != null) {
                                    // The focus-loss codes (loss, transient loss, loss with
                                    // ducking) are negative and the gain codes are positive, so
                                    // any loss pauses the player.
                                    if (focusChange <= 0) {
                                        getVideoView().pause(false);
                                    }
                                }
                            }
                        });
                    }
                });
            }
            ((AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE))
                    .requestAudioFocus(focusListener.get(),
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    };

    public AudioFocusOverlay(final Context context) {
        super(context);
    }

    @Override
    protected void onAttach() {
        super.onAttach();

        if (getVideoView() != null) {
            getVideoView().getEventBus().register(audioRequestSubscriber, sourceSubscriber, focusLossSubscriber);
        }
    }

    @Override
    protected void onDetach() {
        if (getVideoView() != null) {
            getVideoView().getEventBus().unregister(focusLossSubscriber, sourceSubscriber, audioRequestSubscriber);
        }

        super.onDetach();
    }

    /**
     * Focus is also abandoned on window detach, whether or not a detach from the player came
     * first.
     */
    @Override
    protected void onDetachedFromWindow() {
        ((AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE))
                .abandonAudioFocus(focusListener == null ? null : focusListener.get());

        super.onDetachedFromWindow();
    }
}
