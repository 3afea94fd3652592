package com.Draratra.internal.icons;

/**
 * Built-in icons as Base64 PNGs; one 16 dp image (a solid blue dot) serves every density.
 */
public enum DensityIcon {
    IC_AD_CHOICES("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAMElEQVR42mNgoDaQ63j6Hx+mSDNeQ4jVjNUQUjVjGDJqwLAwgOKERJWkTJXMRA4AAEu6tMhAg31fAAAAAElFTkSuQmCC");

    private final String imageData;

    DensityIcon(String imageData) {
        this.imageData = imageData;
    }

    public String getImageData(float density) {
        return imageData;
    }
}
