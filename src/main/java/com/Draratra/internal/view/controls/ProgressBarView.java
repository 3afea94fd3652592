/*
 * Shows playback progress as a thin horizontal bar that is animated in short linear steps. The
 * ProgressBar's max is 10000, so progress is stored in hundredths of a percent. Progress and
 * AudioRequest events start a step of up to 250 ms from the current position. AudioFocus events
 * cancel any running step. Source events snap the bar back to zero. attach stores the player and
 * registers all four subscribers, and detach reverses this; release also drops the bar itself.
 */
package com.Draratra.internal.view.controls;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.Draratra.internal.events.EventSubscriber;
import com.Draratra.internal.util.ui.DisplayUtils;
import com.Draratra.internal.view.player.VideoPlayer;
import com.Draratra.internal.view.player.event.AudioFocusEvent;
import com.Draratra.internal.view.player.event.AudioFocusSubscriber;
import com.Draratra.internal.view.player.event.AudioRequestEvent;
import com.Draratra.internal.view.player.event.AudioRequestSubscriber;
import com.Draratra.internal.view.player.event.ProgressEvent;
import com.Draratra.internal.view.player.event.ProgressSubscriber;
import com.Draratra.internal.view.player.event.SourceEvent;
import com.Draratra.internal.view.player.event.SourceSubscriber;
import com.Draratra.internal.view.player.control.ControlListener;

import java.util.concurrent.atomic.AtomicInteger;

public class ProgressBarView extends RelativeLayout implements ControlListener {
    /**
     * Computed once, when the class loads, from the density held by DisplayUtils; a value of 3.0
     * gives 18 px.
     */
    private static final int barHeight = (int) (6 * DisplayUtils.density);
    private ProgressBar progressBar;
    /**
     * This is the last position in ms that started an animation. It starts at -1 so that a first
     * event at position 0 still animates.
     */
    private AtomicInteger lastProgress;
    private ObjectAnimator animator;
    private VideoPlayer player;

    private EventSubscriber positionListener = new ProgressSubscriber() {
        @Override
        public void onEvent(ProgressEvent ev) {
            if (player != null) {
                ProgressBarView.this.animateProgress(ProgressBarView.this.player.getDuration(), ProgressBarView.this.player.getCurrentPositionInMillis());
            }
        }
    };

    private EventSubscriber playStartListener = new AudioFocusSubscriber() {
        @Override
        public void onEvent(AudioFocusEvent ev) {
            ProgressBarView.this.cancelAnimation();
        }
    };

    private EventSubscriber seekListener = new AudioRequestSubscriber() {
        @Override
        public void onEvent(AudioRequestEvent ev) {
            if (player != null) {
                ProgressBarView.this.animateProgress(ProgressBarView.this.player.getDuration(), ProgressBarView.this.player.getCurrentPositionInMillis());
            }
        }
    };

    private EventSubscriber resetListener = new SourceSubscriber() {
        @Override
        public void onEvent(SourceEvent ev) {
            if (player != null) {
                ProgressBarView.this.resetProgress();
            }
        }
    };

    public ProgressBarView(Context context) {
        this(context, barHeight, 0xFF4080FF);
    }

    public ProgressBarView(Context context, int barHeightPixels, int barColor) {
        super(context);
        this.lastProgress = new AtomicInteger(-1);
        this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        this.progressBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeightPixels));
        this.setProgressBarColor(barColor);
        // 10000 steps let each 250 ms animation move the bar by visible fractions even on long
        // videos.
        this.progressBar.setMax(10000);
        this.addView(this.progressBar);
    }

    /**
     * A step runs only when the position has moved forward past the last animated position and is
     * before the end. Because lastProgress is at least -1, currentPosition is then at least 0, so
     * duration is positive and the divisions below never divide by zero. An event at or before the
     * last position, including a backward seek, leaves the bar where it is.
     */
    private void animateProgress(int duration, int currentPosition) {
        cancelAnimation();
        if (this.lastProgress.get() < currentPosition && duration > currentPosition) {
            // E.g. 30000 ms of 120000 gives 2500; the product is taken in long, so long videos fit.
            int currentPerMil = (int) ((long) currentPosition * 10000 / duration);
            // The target is 250 ms ahead, clamped to the end. For position 30000 of 120000 this
            // gives 30250 * 10000 / 120000 = 2520. At position 119900 it clamps to 10000 over 100
            // ms, which is the time left.
            int nextPerMil = (int) ((long) Math.min(250 + currentPosition, duration) * 10000 / duration);
            this.animator = ObjectAnimator.ofInt(this.progressBar, "progress", new int[]{currentPerMil, nextPerMil});
            this.animator.setDuration(Math.min(250, duration - currentPosition));
            this.animator.setInterpolator(new LinearInterpolator());
            this.animator.start();
            this.lastProgress.set(currentPosition);
        }
    }

    /**
     * Clearing the target drops the animator's reference to the progress bar before the animator
     * is discarded.
     */
    private void cancelAnimation() {
        if (this.animator != null) {
            this.animator.cancel();
            this.animator.setTarget(null);
            this.animator = null;
            this.progressBar.clearAnimation();
        }
    }

    /**
     * A zero-length animation from 0 to 0 sets progress to 0 through the same property path that
     * the step animations use. Setting lastProgress to 0 means only positions above 0 animate
     * afterwards.
     */
    private void resetProgress() {
        cancelAnimation();
        this.animator = ObjectAnimator.ofInt(this.progressBar, "progress", new int[]{0, 0});
        this.animator.setDuration(0L);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.start();
        this.lastProgress.set(0);
    }

    public void release() {
        cancelAnimation();
        this.progressBar = null;
        this.player = null;
    }

    @Override
    public void attach(VideoPlayer player) {
        this.player = player;
        player.getEventBus().register(new EventSubscriber[]{this.playStartListener, this.seekListener, this.positionListener, this.resetListener});
    }

    @Override
    public void detach(VideoPlayer player) {
        player.getEventBus().unregister(new EventSubscriber[]{this.positionListener, this.seekListener, this.playStartListener, this.resetListener});
        this.player = null;
    }

    public void setProgressBarColor(int color) {
        // The background and secondary-progress layers are transparent, so only the primary fill
        // is visible over whatever lies behind the bar.
        ColorDrawable emptyDrawable = new ColorDrawable(Color.TRANSPARENT);
        ColorDrawable backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
        ColorDrawable primaryDrawable = new ColorDrawable(color);
        // A scale level of 1.0 lets the fill grow from the start edge with progress.
        ScaleDrawable progressDrawable = new ScaleDrawable(primaryDrawable, Gravity.START, 1.0F, -1.0F);
        Drawable[] layers = new Drawable[]{emptyDrawable, backgroundDrawable, progressDrawable};
        LayerDrawable progressBarDrawable = new LayerDrawable(layers);
        // These ids tell ProgressBar which layer is the track, which is the secondary fill and
        // which is the primary fill it drives by level.
        progressBarDrawable.setId(0, android.R.id.background);
        progressBarDrawable.setId(1, android.R.id.secondaryProgress);
        progressBarDrawable.setId(2, android.R.id.progress);
        this.progressBar.setProgressDrawable(progressBarDrawable);
    }
}
