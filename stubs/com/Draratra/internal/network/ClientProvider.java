// Stand-in for the ad service's HTTP client: the ad network's tracking server can't be had here,
// so no request leaves the device and every request fails as an unreachable server would.
package com.Draratra.internal.network;

import android.content.Context;

import com.Draratra.internal.net.http.RequestClient;
import com.Draratra.internal.net.http.RequestParams;
import com.Draratra.internal.net.http.ServerResponse;

import java.io.IOException;

class ClientProvider {
    private static final RequestClient CLIENT = new RequestClient() {
        @Override
        public ServerResponse get(String url, RequestParams params) throws IOException {
            throw new IOException("no ad server for " + url);
        }

        @Override
        public ServerResponse post(String url, RequestParams params) throws IOException {
            throw new IOException("no ad server for " + url);
        }
    };

    static RequestClient getClient(Context context) {
        return CLIENT;
    }
}
