/*
 * Small AdChoices badge that shows an icon and a label that slides open and shut. When the ad has
 * no content or its adapter is available, it builds a label, plus an icon when asked for and one
 * exists; otherwise it hides itself. The first touch widens the label with a 300 ms animation, and
 * a task posted 3 s after that animation ends narrows it again. A touch while expanded opens the
 * ad's title string as a URI. The expanded flag, shared by the touch listener, expand and
 * collapse, decides which of these a touch does.
 */
package com.Draratra;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Draratra.internal.nativead.NativeImage;
import com.Draratra.internal.nativead.AdNativeAd;
import com.Draratra.internal.util.action.ClickHandler;
import com.Draratra.internal.util.ui.DisplayUtils;
import com.Draratra.internal.util.ui.MediaUtils;

public class AdChoicesView extends RelativeLayout {

    private final AdBase nativeAd;
    private final float density;
    private TextView label;
    private String text;
    private boolean expanded = false;

    public AdChoicesView(Context context, final AdBase nativeAd, boolean padWithIcon) {
        super(context);
        this.nativeAd = nativeAd;

        // Scale factor from dp to pixels, used for every size and margin below.
        density = DisplayUtils.density;

        // Shown when the ad has no content yet or its adapter is available; otherwise the view is
        // GONE and label stays null.
        if (!nativeAd.hasContent() || nativeAd.getAdapter().isAvailable()) {

            // The label falls back to the fixed string when the body text is null or empty.
            text = nativeAd.getBodyText();
            if (TextUtils.isEmpty(text)) {
                text = "AdChoices";
            }

            NativeImage adChoicesIcon = nativeAd.getDelegate().getAdChoicesIcon();

            LayoutParams lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Only ACTION_DOWN is consumed; other actions return false and pass through.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        // expanded turns true as soon as expand starts, so a second tap during the
                        // opening animation already opens the link.
                        if (expanded) {
                            if (!TextUtils.isEmpty(nativeAd.getTitle())) {
                                ClickHandler.openUri(new ClickHandler(), getContext(), Uri.parse(nativeAd.getTitle()), nativeAd.getAdvertiser());
                            }
                        } else {
                            expand();
                        }
                        return true;
                    }
                    return false;
                }
            });

            label = new TextView(getContext());
            addView(label);
            LayoutParams tlp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // With an icon the view starts collapsed: the label has zero width, and the container
            // is the icon's size plus 4 dp wide and 2 dp tall. For example, a 16x16 icon at
            // density 2 gives 40x36 px. Without an icon the label shows in full and expanded
            // starts true, so expand is never called and no collapse is ever scheduled.
            if (padWithIcon && adChoicesIcon != null) {
                ImageView icon = addIconView(adChoicesIcon);
                tlp.addRule(ALIGN_PARENT_RIGHT, icon.getId());
                tlp.width = 0;
                lp.width = Math.round((adChoicesIcon.getWidth() + 4) * density);
                lp.height = Math.round((adChoicesIcon.getHeight() + 2) * density);
                expanded = false;
            } else {
                expanded = true;
            }
            setLayoutParams(lp);
            tlp.addRule(CENTER_VERTICAL, TRUE);
            label.setLayoutParams(tlp);
            label.setSingleLine();
            label.setText(text);
            label.setTextSize(10);
            label.setTextColor(0xFFbdc1c9);

            MediaUtils.tagView(this, MediaUtils.INTERNAL_AD_CHOICES_ICON);
            MediaUtils.tagView(label, MediaUtils.INTERNAL_AD_CHOICES_ICON);
        } else {
            setVisibility(GONE);
        }

    }

    /**
     * Adds the icon at its dp size scaled to pixels, at the left and vertically centred, with
     * margins that fill the extra room reserved in the constructor.
     */
    private ImageView addIconView(NativeImage icon) {
        ImageView adChoices = new ImageView(getContext());
        addView(adChoices);
        LayoutParams ilp = new LayoutParams(Math.round(icon.getWidth() * density), Math.round(icon.getHeight() * density));
        ilp.addRule(ALIGN_PARENT_LEFT);
        ilp.addRule(CENTER_VERTICAL, TRUE);
        ilp.setMargins(Math.round(4 * density), Math.round(2 * density), Math.round(2 * density), Math.round(2 * density));
        adChoices.setLayoutParams(ilp);
        AdNativeAd.displayImage(icon, adChoices);
        return adChoices;
    }

    private void expand() {
        Paint textPaint = new Paint();
        textPaint.setTextSize(label.getTextSize());
        // The target label width is the measured text plus 4 dp, and the container grows by that
        // amount over the animation.
        final int newWidth = Math.round(textPaint.measureText(text) + 4 * density);
        final int currentWidth = getWidth();
        expanded = true;

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Example: starting at 40 px with a 48 px label, the width goes from 40 to 88
                // while the label grows from 0 to 48.
                int w = (int) (currentWidth + newWidth * interpolatedTime);
                getLayoutParams().width = w;
                requestLayout();
                label.getLayoutParams().width = w - currentWidth;
                label.requestLayout();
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
                // The collapse runs 3 s after the expand finishes, and is skipped if expanded has
                // been cleared by then.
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
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    private void collapse() {
        Paint textPaint = new Paint();
        textPaint.setTextSize(label.getTextSize());
        final int newWidth = Math.round(textPaint.measureText(text) + 4 * density);
        final int currentWidth = getWidth();
        // The collapsed width is the current width minus the same label width, so it returns to
        // the pre-expand width as long as the text and text size are unchanged.
        final int collapsedWidth = currentWidth - newWidth;

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Example: the width goes from 88 back to 40 while the label shrinks from 48 to 0.
                int w = (int) (currentWidth + (collapsedWidth - currentWidth) * interpolatedTime);
                getLayoutParams().width = w;
                requestLayout();
                label.getLayoutParams().width = w - collapsedWidth;
                label.requestLayout();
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
                // expanded is cleared only once the animation ends, so taps during the collapse
                // still open the link.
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
