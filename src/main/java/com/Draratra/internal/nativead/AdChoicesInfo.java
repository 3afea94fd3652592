package com.Draratra.internal.nativead;

/**
 * The ad choices badge of an ad.
 */
public class AdChoicesInfo {
    private final NativeImage icon;

    public AdChoicesInfo(NativeImage icon) {
        this.icon = icon;
    }

    public NativeImage getIcon() {
        return icon;
    }
}
