package com.Draratra.internal.nativead;

/**
 * Template layout for one height: its size in dp, its icon size and whether the media is shown.
 */
public class AdLayout {
    private final int height;
    private final int iconSize;
    private final boolean showMedia;

    private AdLayout(int height, int iconSize, boolean showMedia) {
        this.height = height;
        this.iconSize = iconSize;
        this.showMedia = showMedia;
    }

    /**
     * Banner heights (below 300 dp) show a large icon and no media; taller ones add the media.
     */
    public static AdLayout forHeight(AdHeight adHeight) {
        boolean banner = adHeight.getDp() < 300;
        return new AdLayout(adHeight.getDp(), banner ? 56 : 40, !banner);
    }

    public int getHeight() {
        return height;
    }

    public int getIconSize() {
        return iconSize;
    }

    public boolean showsMedia() {
        return showMedia;
    }
}
