/*
 * AdLayout treats heights below 300 dp as banners and the others as templates with media.
 */
package com.Draratra.internal.nativead;

/**
 * Template heights in dp.
 */
public enum AdHeight {
    HEIGHT_100(100),
    HEIGHT_120(120),
    HEIGHT_300(300),
    HEIGHT_400(400);

    private final int dp;

    AdHeight(int dp) {
        this.dp = dp;
    }

    public int getDp() {
        return dp;
    }
}
