package com.Draratra.internal.nativead;

/**
 * Visibility of the ad choices badge.
 */
public enum ChoicesVisibility {
    DEFAULT,
    ON,
    OFF
}
