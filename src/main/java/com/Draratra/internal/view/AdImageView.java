package com.Draratra.internal.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Draratra.internal.nativead.AdViewBase;
import com.Draratra.internal.util.ui.MediaUtils;

/**
 * A reusable image view component meant to display ad images.
 */
public class AdImageView extends AdViewBase {
    private AdMediaView imageView;

    /**
     * Create an AdImageView with the given context.
     * @param context The context to use for this view.
     */
    public AdImageView(final Context context) {
        super(context);

        // The inner media view is built with the caller's context rather than the one passed to
        // the superclass.
        this.imageView = new AdMediaView(context);
        // Center crop fills the whole view and trims any overflow instead of letting the image box
        // itself in.
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The tag marks this view as internal ad media for lookups through MediaUtils.
        MediaUtils.tagView(this.imageView, MediaUtils.INTERNAL_AD_MEDIA);
        
        addView(this.imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getAdContentsView() {
        return imageView;
    }
}
