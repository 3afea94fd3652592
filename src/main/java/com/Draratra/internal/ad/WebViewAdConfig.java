package com.Draratra.internal.ad;

/**
 * Tracking token and activation script of a web view ad.
 */
public class WebViewAdConfig {
    private final String trackingToken;
    private final String activationScript;

    public WebViewAdConfig(String trackingToken, String activationScript) {
        this.trackingToken = trackingToken;
        this.activationScript = activationScript;
    }

    public String getTrackingToken() {
        return trackingToken;
    }

    public String getActivationScript() {
        return activationScript;
    }
}
