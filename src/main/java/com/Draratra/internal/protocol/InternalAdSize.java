package com.Draratra.internal.protocol;

/**
 * Ad sizes in dp; a width of -1 stretches to the container, 0x0 is the full screen.
 */
public enum InternalAdSize {
    BANNER_320_50(320, 50),
    INTERSTITIAL(0, 0),
    BANNER_HEIGHT_50(-1, 50),
    BANNER_HEIGHT_90(-1, 90),
    RECTANGLE_HEIGHT_250(-1, 250);

    private final int width;
    private final int height;

    InternalAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The size with these dimensions, or null when none has them.
     */
    public static InternalAdSize fromDimensions(int width, int height) {
        for (InternalAdSize size : values()) {
            if (size.width == width && size.height == height) {
                return size;
            }
        }
        return null;
    }
}
