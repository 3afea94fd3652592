package com.Draratra;

/**
 * Adds the ready signal; AdBase forwards the other events through AdEventListener methods.
 */
public interface AdListener extends AdEventListener
{
    void onAdReady(AdHandle ad);
}
