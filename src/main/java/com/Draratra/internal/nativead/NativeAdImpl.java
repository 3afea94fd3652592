/*
 * Builds the template view tree once, in the constructor: a vertical content column with a header
 * row (icon, title and body texts, and for banners the button), then optional media and button,
 * with the ad choices badge pinned top-right over the content. Sizes come from AdLayout in dp and
 * are scaled by the display density. register() hooks the collected views to the current adapter
 * after construction, and destroy() unhooks them.
 */
package com.Draratra.internal.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Draratra.AdChoicesView;
import com.Draratra.AdIconView;
import com.Draratra.AdMediaView;
import com.Draratra.internal.util.ui.DisplayUtils;
import com.Draratra.internal.view.AdTextHelper;
import com.Draratra.internal.view.AdTextLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the native ad template in its root view (icon, title, body, media, call to action and
 * the ad choices badge) at the layout's height; register() hands the clickable views to the ad.
 */
public class NativeAdImpl {
    private final AdNativeAd ad;
    private final RelativeLayout root;
    private final List<View> clickable = new ArrayList<>();

    /**
     * Each passed view is added to a parent here, so none may already have one, or
     * ViewGroup.addView throws IllegalStateException; adChoicesView must be non-null since its
     * params are read.
     */
    public NativeAdImpl(Context context, AdNativeAd ad, RelativeLayout root, AdChoicesView adChoicesView,
                        AdMediaView mediaView, AdIconView iconView, AdLayout layout, AdStyle style) {
        this.ad = ad;
        this.root = root;
        if (style == null) {
            style = new AdStyle();
        }
        float density = DisplayUtils.density;
        // Each dp value is rounded after scaling, e.g. 8 dp at density 2.625 gives 21 px, and a
        // 300 dp template gives 788 px (787.5 rounded).
        int pad = Math.round(8 * density);
        root.setBackgroundColor(style.getBackgroundColor());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(layout.getHeight() * density)));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // 56 dp for banners and 40 dp otherwise, which at density 2 gives 112 or 80 px.
        int iconSize = Math.round(layout.getIconSize() * density);
        header.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        texts.addView(AdTextHelper.createTitleLayout(context, ad, style));
        TextView body = new AdTextLabel(context);
        body.setText(ad.getBodyText());
        AdTextHelper.applySecondaryStyle(body, style);
        texts.addView(body);
        // Zero width with weight 1 lets the texts take whatever width the icon and any button
        // leave.
        header.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(header);

        List<View> candidates = new ArrayList<>();
        candidates.add(iconView);
        candidates.add(texts);
        if (mediaView != null && layout.showsMedia()) {
            // Zero height with weight 1 makes the media fill the height left in the column after
            // the header and the button.
            LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
            mediaParams.topMargin = pad;
            content.addView(mediaView, mediaParams);
            candidates.add(mediaView);
        }
        // No button is made when the ad has no call to action, e.g. while it has no content.
        if (ad.getCallToAction() != null) {
            Button cta = new Button(context);
            cta.setText(ad.getCallToAction());
            cta.setTextColor(Color.WHITE);
            cta.setBackgroundColor(style.getButtonColor());
            // Banner heights keep the button in the header row; taller templates put it below.
            if (layout.showsMedia()) {
                content.addView(cta, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                header.addView(cta, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            candidates.add(cta);
        }
        root.addView(content, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Reuses the badge's own RelativeLayout params, keeping any margins the caller set, and
        // only adds the alignment rules.
        RelativeLayout.LayoutParams choicesParams = adChoicesView.getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) adChoicesView.getLayoutParams()
                : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        choicesParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        choicesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Added after the content, so the badge is drawn on top of it.
        root.addView(adChoicesView, choicesParams);

        // The SDK's own views (media, choices) handle their touches themselves.
        for (View view : candidates) {
            if (!ad.accepts(view)) {
                clickable.add(view);
            }
        }
    }

    /**
     * Does nothing without an adapter, i.e. before a load or after destroy(); the whole root is
     * registered together with the clickable list.
     */
    public void register() {
        if (ad.getAdapter() != null) {
            ad.getAdapter().registerViewForInteraction(root, clickable);
        }
    }

    /**
     * With no adapter held, nothing is unregistered.
     */
    public void destroy() {
        if (ad.getAdapter() != null) {
            ad.getAdapter().unregisterViews();
        }
    }
}
