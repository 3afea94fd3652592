package com.Draratra.internal.util.ui;

import android.view.View;

/**
 * Marks the SDK's own views by their tag.
 */
public class MediaUtils {
    public static final String INTERNAL_AD_MEDIA = "internal_ad_media";
    public static final String INTERNAL_AD_CHOICES_ICON = "internal_ad_choices_icon";

    public static void tagView(View view, String tag) {
        view.setTag(tag);
    }
}
