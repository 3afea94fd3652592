// Stand-in for the ad service's HTTP client: a plain HttpURLConnection request.
package com.Draratra.internal.network;

import android.content.Context;

import com.Draratra.internal.net.http.RequestClient;
import com.Draratra.internal.net.http.RequestParams;
import com.Draratra.internal.net.http.ServerResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

class ClientProvider {
    private static final RequestClient CLIENT = new RequestClient() {
        @Override
        public ServerResponse get(String url, RequestParams params) throws IOException {
            return send(url, null);
        }

        @Override
        public ServerResponse post(String url, RequestParams params) throws IOException {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return send(url, body.toString());
        }
    };

    static RequestClient getClient(Context context) {
        return CLIENT;
    }

    private static ServerResponse send(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            return new ServerResponse(connection.getResponseCode());
        } finally {
            connection.disconnect();
        }
    }
}
