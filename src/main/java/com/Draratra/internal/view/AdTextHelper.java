package com.Draratra.internal.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Draratra.internal.nativead.AdNativeAd;
import com.Draratra.internal.nativead.AdStyle;

/**
 * Provides reusable sets of texts that can be used to just drop into view to display ad information.
 */
//用于设置 手机上的一些文字样式
public abstract class AdTextHelper {
    /**
     * Create a text view for a title.
     * @param context The context.
     * @param nativeAd The ad to load information about.
     * @param titleStyle The custom style config.
     * @return The view with title info.
     */
    public static LinearLayout createTitleLayout(final Context context,
                                                 final AdNativeAd nativeAd,
                                                 final AdStyle titleStyle) {
        final LinearLayout titleLayout = new LinearLayout(context);

        // Despite being a title, this text uses the secondary style, not the primary style.
        final AdTextLabel titleText = new AdTextLabel(context);
        titleText.setText(nativeAd.getTitle());
        applySecondaryStyle(titleText, titleStyle);
        titleLayout.addView(titleText);
        return titleLayout;
    }

    /**
     * Apply primary text style.
     * @param text The text to apply to.
     * @param titleStyle The title style.
     */
    public static void applyPrimaryStyle(final TextView text, final AdStyle titleStyle) {
        text.setTextColor(titleStyle.getPrimaryTextColor());
        text.setTextSize(titleStyle.getPrimaryTextSize());
        // The bold style is applied on top of the style's typeface. Secondary text keeps the
        // typeface as given.
        text.setTypeface(titleStyle.getTypeface(), Typeface.BOLD);
    }

    /**
     * Apply secondary text style.
     * @param text The text to apply to.
     * @param titleStyle The title style.
     */
    public static void applySecondaryStyle(final TextView text, final AdStyle titleStyle) {
        text.setTextColor(titleStyle.getSecondaryTextColor());
        // The size is passed to the single-argument setTextSize, so it is read as scaled pixels.
        text.setTextSize(titleStyle.getSecondaryTextSize());
        text.setTypeface(titleStyle.getTypeface());
    }
}
