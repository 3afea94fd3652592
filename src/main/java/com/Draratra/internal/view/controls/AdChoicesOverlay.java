/*
 * Shows a small rounded badge over the player that starts as an icon alone and, on the first tap,
 * widens over 300 ms to reveal the text label. While it is widened, a tap opens the click URL
 * through ClickHandler with the given target. Three seconds after the widening ends, it narrows
 * back and clears the expanded flag. The outer overlay just builds the label with the fixed text
 * "AdChoices" and adds it as a child. The expanded flag is shared by the touch listener and both
 * animations, and it decides whether a tap widens the badge or opens the link.
 */
package com.Draratra.internal.view.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Draratra.internal.icons.BitmapDecoder;
import com.Draratra.internal.icons.DensityIcon;
import com.Draratra.internal.util.action.ClickHandler;
import com.Draratra.internal.util.ui.DisplayUtils;
import com.Draratra.internal.view.player.control.ControlOverlay;

public class AdChoicesOverlay extends ControlOverlay {

    private final AdChoicesLabel label;

    public AdChoicesOverlay(final Context context, final String url, final String target, final float[] radius) {
        super(context);

        label = new AdChoicesLabel(context, "AdChoices", url, radius, target);
        addView(label);
    }

    public static class AdChoicesLabel extends RelativeLayout {

        private ImageView icon;

        private TextView labelView;

        private boolean expanded = false;

        private final String text;

        private final String clickUrl;

        private final String clickTarget;

        private final DisplayMetrics metrics;

        public AdChoicesLabel(final Context context, final String text, final String url, final float[] radius, final String target) {
            super(context);

            this.text = text;
            this.clickUrl = url;
            this.clickTarget = target;

            // metrics must be read before addIcon and addLabel run, because both size their views
            // from its density.
            metrics = context.getResources().getDisplayMetrics();

            final GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.BLACK);
            // Alpha 178 on the 0 to 255 scale leaves the black background partly see-through.
            drawable.setAlpha(178);
            // radius needs at least four dp values, or this throws ArrayIndexOutOfBoundsException;
            // each value is scaled to pixels and used for both axes of one corner, in
            // GradientDrawable's order of top-left, top-right, bottom-right, bottom-left.
            drawable.setCornerRadii(new float[]{
                    radius[0] * metrics.density, radius[0] * metrics.density,
                    radius[1] * metrics.density, radius[1] * metrics.density,
                    radius[2] * metrics.density, radius[2] * metrics.density,
                    radius[3] * metrics.density, radius[3] * metrics.density,
            });

            DisplayUtils.setBackground(this, drawable);

            setupTouchListener();

            addIcon();
            addLabel();

            // The 20 dp minimum width equals the icon's 4 dp left margin plus its 16 dp width, so
            // the collapsed badge shows the icon and nothing more.
            setMinimumWidth(Math.round(20 * metrics.density));
            setMinimumHeight(Math.round(18 * metrics.density));
        }

        private void setupTouchListener() {
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent motionEvent) {
                    // Only ACTION_DOWN is consumed; later actions of the same gesture return false
                    // and fall through to the view's own onTouchEvent.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // The flag stays true until the collapse animation ends, so a tap during
                        // collapsing still opens the link.
                        if (expanded) {
                            // With a null or empty URL, a tap on the widened badge does nothing.
                            if (!TextUtils.isEmpty(clickUrl)) {
                                ClickHandler.openUri(new ClickHandler(), getContext(), Uri.parse(clickUrl), clickTarget);
                            }
                        } else {
                            expand();
                        }

                        return true;
                    }

                    return false;
                }
            });
        }

        /**
         * The icon is a fixed 16 dp square pinned to the left edge and centred vertically, with a
         * 4 dp left margin and 2 dp on the other sides.
         */
        private void addIcon() {
            icon = new ImageView(getContext());
            icon.setImageBitmap(BitmapDecoder.decodeBase64(DensityIcon.IC_AD_CHOICES));

            addView(icon);

            LayoutParams params =
                    new LayoutParams(Math.round(16 * metrics.density), Math.round(16 * metrics.density));
            params.addRule(ALIGN_PARENT_LEFT);
            params.addRule(CENTER_VERTICAL, TRUE);
            params.setMargins(Math.round(4 * metrics.density),
                    Math.round(2 * metrics.density),
                    Math.round(2 * metrics.density),
                    Math.round(2 * metrics.density));
            icon.setLayoutParams(params);
        }

        private void addLabel() {
            labelView = new TextView(getContext());

            addView(labelView);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A zero width hides the text while the badge is collapsed; the animations grow this
            // width to reveal it. The 20 dp left margin starts the text just right of the icon (4
            // dp margin plus 16 dp icon).
            params.width = 0;
            params.leftMargin = (int) (20 * metrics.density);
            params.addRule(ALIGN_PARENT_LEFT);
            params.addRule(CENTER_VERTICAL, TRUE);
            labelView.setLayoutParams(params);

            labelView.setSingleLine();
            labelView.setText(text);
            // This size is in sp, TextView's default unit; expand and collapse read it back in
            // pixels through getTextSize.
            labelView.setTextSize(10);
            labelView.setTextColor(0xFFBDC1C9);
        }

        /**
         * Widens the badge from its current width by the text's pixel width plus 4 dp. For
         * example, text measuring 60 px at density 2 gives textLength = round(60 + 8) = 68, so a
         * 40 px badge animates to 108 px while the label grows from 0 to 68 px.
         */
        private void expand() {
            final Paint paint = new Paint();
            paint.setTextSize(labelView.getTextSize());

            final int textLength = Math.round(paint.measureText(text) + 4 * metrics.density);
            final int currentWidth = getWidth();
            final int expandedSize = currentWidth + textLength;

            // The flag is set before the animation starts, so a second tap during widening opens
            // the link instead of starting another expansion.
            expanded = true;

            final Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                    final int newWidth =
                            (int) (currentWidth + (expandedSize - currentWidth) * interpolatedTime);

                    // Each frame writes layout widths directly and requests layout so the parent
                    // reflows around the badge; willChangeBounds returning true declares this.
                    getLayoutParams().width = newWidth;
                    requestLayout();

                    labelView.getLayoutParams().width = newWidth - currentWidth;
                    labelView.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                // View animation callbacks run on the UI thread, so the new Handler posts the
                // delayed collapse to that thread's looper; the delay counts from the end of the
                // widening.
                @Override
                public void onAnimationEnd(Animation animation) {
                    // collapse again after a short delay unless already collapsed
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (expanded) {
                                collapse();
                            }
                        }
                    }, 3000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            animation.setDuration(300);
            // setFillAfter keeps the end transformation applied once the animation finishes.
            animation.setFillAfter(true);

            startAnimation(animation);
        }

        /**
         * Reverses expand by measuring the same text and shrinking from the current width, which
         * assumes the badge is still at its widened size. The label width runs from textLength
         * down to 0 through newWidth - collapsedSize; with the numbers above, 108 px shrinks to 40
         * px.
         */
        private void collapse() {
            final Paint paint = new Paint();
            paint.setTextSize(labelView.getTextSize());

            final int textLength = Math.round(paint.measureText(text) + 4 * metrics.density);
            final int currentWidth = getWidth();
            final int collapsedSize = currentWidth - textLength;

            final Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                    final int newWidth =
                            (int) (currentWidth + (collapsedSize - currentWidth) * interpolatedTime);

                    getLayoutParams().width = newWidth;
                    requestLayout();

                    labelView.getLayoutParams().width = newWidth - collapsedSize;
                    labelView.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Because the flag is cleared only here, the next tap after collapsing widens
                    // the badge again.
                    expanded = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation.setDuration(300);
            animation.setFillAfter(true);

            startAnimation(animation);
        }
    }
}
