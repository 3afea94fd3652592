// Stand-in for the ad service's HTTP response.
package com.Draratra.internal.net.http;

public class ServerResponse {
    private final int statusCode;

    public ServerResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
