// Stand-in for the ad service's HTTP request parameters.
package com.Draratra.internal.net.http;

import java.util.HashMap;

public class RequestParams extends HashMap<String, String> {
}
