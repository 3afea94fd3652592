/*
 * A full-size layout base for player controls. attach stores the player and then calls onAttach,
 * and detach calls onDetach and then clears it, so the subclass hooks can use getVideoView in
 * both. getVideoView returns null before attach and after detach. Only the three-argument
 * constructor sets match-parent layout params.
 */
package com.Draratra.internal.view.player.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.Draratra.internal.view.player.VideoPlayer;

public abstract class ControlOverlay extends RelativeLayout implements ControlListener {

    private VideoPlayer videoView;

    public ControlOverlay(Context context) {
        super(context);
    }

    public ControlOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    protected void onAttach() {
    }

    @Override
    public void attach(final VideoPlayer videoPlayer) {
        videoView = videoPlayer;

        this.onAttach();
    }

    protected void onDetach() {
    }

    @Override
    public void detach(final VideoPlayer videoPlayer) {
        this.onDetach();

        videoView = null;
    }

    protected VideoPlayer getVideoView() {
        return videoView;
    }
}
