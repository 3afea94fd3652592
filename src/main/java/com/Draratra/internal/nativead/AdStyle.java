/*
 * Every field is a final constant, so all instances give the same white background, grey texts,
 * blue button and default typeface. NativeAdImpl builds a new instance when handed no style.
 */
package com.Draratra.internal.nativead;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Colours, text sizes (sp) and typeface of the native ad template.
 */
public class AdStyle {
    private final int backgroundColor = Color.WHITE;
    /**
     * Colours are ARGB ints with full alpha, the 0xFF prefix.
     */
    private final int primaryTextColor = 0xFF212121;
    private final int primaryTextSize = 16;
    private final int secondaryTextColor = 0xFF616161;
    private final int secondaryTextSize = 14;
    private final int buttonColor = 0xFF4080FF;
    private final Typeface typeface = Typeface.DEFAULT;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getPrimaryTextColor() {
        return primaryTextColor;
    }

    public int getPrimaryTextSize() {
        return primaryTextSize;
    }

    public int getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public int getSecondaryTextSize() {
        return secondaryTextSize;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
