/*
 * AsyncTask that requests a single URL in the background and reports whether the server answered
 * with HTTP 200. doInBackground hands its first argument to requestUrl, which skips empty or
 * blocked URLs, appends the analog parameter and any query parameters, then calls pingUrl at most
 * twice. pingUrl leaves its ServerResponse in a field that requestUrl wraps into a ResponseResult,
 * and onPostExecute passes that result, or null, to the listener on the main thread.
 */
package com.Draratra.internal.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.Draratra.internal.analog.AnalogData;
import com.Draratra.internal.common.util.Encoder;
import com.Draratra.internal.net.http.RequestClient;
import com.Draratra.internal.net.http.RequestParams;
import com.Draratra.internal.net.http.ServerResponse;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UrlPingTask extends AsyncTask {

    private static final String TAG = UrlPingTask.class.getSimpleName();
    public interface Listener {

        void onResult(ResponseResult result);

        void onCancelled();

    }

    /**
     * URLs that exactly match an entry here are never requested, and requestUrl returns null for
     * them.
     */
    private static final Set<String> BLOCKED_URLS = new HashSet<String>();

    static {
        BLOCKED_URLS.add("#");
        BLOCKED_URLS.add("null");
    }

    private Context context;
    private Listener listener;
    private ServerResponse response;

    private Map<String, String> queryParams;
    private Map<String, String> postParams;

    public UrlPingTask(Context context) {
        this(context, null, null);
    }

    public UrlPingTask(Context context, Map<String, String> queryParams) {
        this(context, queryParams, null);
    }

    public UrlPingTask(Context context, Map<String, String> queryParams, Map<String, String> postParams) {
        this.context = context;
        // Both maps are copied here, so later changes to the caller's maps do not affect the
        // request.
        this.queryParams = queryParams != null ? new HashMap<String, String>(queryParams) : null;
        this.postParams = postParams != null ? new HashMap<String, String>(postParams) : null;
    }

    /**
     * Adds one encoded pair, starting with "?" if the URL has no query yet and "&" otherwise. For
     * example "/a" with id and "a b" becomes "/a?id=a+b", and a second pair k=v gives
     * "/a?id=a+b&k=v". An empty url, name or value leaves the URL unchanged.
     */
    private String appendParam(String url, String name, String value) {

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            url += (url.contains("?") ? "&" : "?");
            url += name + "=" + URLEncoder.encode(value);
        }
        return url;

    }

    /**
     * A missing or empty postParams map selects GET; otherwise every entry is sent as a POST body.
     * Any exception is logged and counts as failure.
     */
    private boolean pingUrl(String url) {
        boolean result = false;
        RequestClient client = ClientProvider.getClient(context);
        try {
            if (postParams == null || postParams.size() == 0) {
                response = client.get(url, null);
            } else {
                RequestParams params = new RequestParams();
                params.putAll(postParams);
                response = client.post(url, params);
            }
            if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                result = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error opening url: " + url, e);
        }
        return result;
    }

    private String appendAnalogParam(String url) {
        try {
            // If encoding the analog data throws, the exception is dropped and the URL goes out
            // without this parameter.
            url = appendParam(url, "analog", Encoder.encode(AnalogData.get()));
        } catch (Exception e) {
        }
        return url;
    }

    protected ResponseResult requestUrl(String... params) {

        ResponseResult result = null;
        // Only the first argument is used as the URL; any further arguments are ignored.
        String url = params[0];
        if (!TextUtils.isEmpty(url) && !BLOCKED_URLS.contains(url)) {
            // add analog param
            url = appendAnalogParam(url);
            if (queryParams != null && !queryParams.isEmpty()) {
                for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                    url = appendParam(url, entry.getKey(), entry.getValue());
                }
            }
            // Only a 200 stops the retries; after two failures result stays null.
            for (int i = 0; i < 2; i++) {
                if (pingUrl(url)) {
                    result = new ResponseResult(response);
                    break;
                }
            }
        }
        return result;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected void deliverResult(ResponseResult result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The AsyncTask argument must be a String URL, or this cast throws.
        return requestUrl((String) params[0]);
    }

    @Override
    protected void onCancelled() {
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    protected void onPostExecute(Object object) {
        deliverResult((ResponseResult) object);
    }

}
