// Stand-in for the ad service's HTTP client interface.
package com.Draratra.internal.net.http;

import java.io.IOException;

public interface RequestClient {
    ServerResponse get(String url, RequestParams params) throws IOException;

    ServerResponse post(String url, RequestParams params) throws IOException;
}
