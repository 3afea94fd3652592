/*
 * Pairs a portrait Style and a landscape Style, each holding two background colours, one for
 * normal display and one for fullscreen.
 */
package com.Draratra.internal.ad.data;

/**
 * Colours of a full-screen ad in each orientation.
 */
public class AdPresentation {
    public static class Style {
        private final int backgroundColor;
        private final int fullscreenBackgroundColor;

        public Style(int backgroundColor, int fullscreenBackgroundColor) {
            this.backgroundColor = backgroundColor;
            this.fullscreenBackgroundColor = fullscreenBackgroundColor;
        }

        /**
         * Chooses by the flag alone: getBackgroundColor(true) returns fullscreenBackgroundColor
         * and getBackgroundColor(false) returns backgroundColor.
         */
        public int getBackgroundColor(boolean fullscreen) {
            return fullscreen ? fullscreenBackgroundColor : backgroundColor;
        }
    }

    private final Style portraitStyle;
    private final Style landscapeStyle;

    public AdPresentation(Style portraitStyle, Style landscapeStyle) {
        this.portraitStyle = portraitStyle;
        this.landscapeStyle = landscapeStyle;
    }

    public Style getPortraitStyle() {
        return portraitStyle;
    }

    public Style getLandscapeStyle() {
        return landscapeStyle;
    }
}
