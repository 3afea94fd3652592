package com.Draratra;

/**
 * Adds the ready signal; AdBase forwards the other events through BaseAdListener methods.
 */
public interface AdListener extends BaseAdListener
{
    void onAdReady(AdHandle ad);
}
