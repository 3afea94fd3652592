package com.Draratra.internal.ad.data;

/**
 * Data of a served ad that tracking needs.
 */
public class AdData {
    private final String clientToken;

    public AdData(String clientToken) {
        this.clientToken = clientToken;
    }

    public String getClientToken() {
        return clientToken;
    }
}
