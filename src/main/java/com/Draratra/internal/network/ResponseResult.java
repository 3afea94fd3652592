/*
 * Keeps only the status code of a server response; isSuccess holds for status 200 alone, so other
 * 2xx codes count as failure.
 */
package com.Draratra.internal.network;

import com.Draratra.internal.net.http.ServerResponse;

import java.net.HttpURLConnection;

public class ResponseResult {

    private int statusCode;

    public ResponseResult(ServerResponse response) {
        statusCode = response.getStatusCode();
    }

    public boolean isSuccess() {
        return statusCode == HttpURLConnection.HTTP_OK;
    }

}
