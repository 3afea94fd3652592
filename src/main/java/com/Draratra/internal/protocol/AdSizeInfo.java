package com.Draratra.internal.protocol;

/**
 * Width and height in dp requested for an ad; a width of -1 means as wide as the container.
 */
public class AdSizeInfo {
    private final int width;
    private final int height;

    public AdSizeInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
