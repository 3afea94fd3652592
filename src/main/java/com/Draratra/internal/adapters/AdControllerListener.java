/*
 * Base callback set for ad controller events: view or adapter loaded, clicks, closing, errors and
 * the interstitial display cycle. The empty bodies let a subclass override only the events it
 * needs.
 */
package com.Draratra.internal.adapters;

import android.view.View;

import com.Draratra.internal.ad.AdSource;
import com.Draratra.internal.protocol.ProtocolError;

/**
 * Callbacks of the ad controller; every method does nothing unless overridden.
 */
public abstract class AdControllerListener {
    public void onAdClicked() {
    }

    public void onAdViewLoaded(View view) {
    }

    public void onAdapterLoaded(AdSource adSource) {
    }

    public void onError(ProtocolError error) {
    }

    public void onAdClosed() {
    }

    public void onInterstitialDisplayed() {
    }

    public void onInterstitialDismissed() {
    }

    public void onInterstitialCompleted() {
    }
}
