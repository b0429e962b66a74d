/*
 * Wraps two shared android-async-http clients, one asynchronous and one blocking, behind static
 * GET and POST helpers. The static block creates both clients, with redirects enabled, when the
 * class is first used. JSON posts resolve their path against the server base URL through buildUrl,
 * while GET and form posts take a full URL. The timeout and retry setters act on the shared
 * clients, so each call's settings persist for later requests on the same client. The two factory
 * methods return separate clients with a five-second timeout and two retries.
 */
package com.gavin.memedia.http;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

import android.content.Context;

import com.gavin.memedia.util.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

public class MMHttpClient {

    private static final String TAG = MMHttpClient.class.getSimpleName();

    /**
     * Five seconds, used as the default timeout by the JSON helpers and both factory methods.
     */
    private static final int TIMEOUT_MS = 5000;
    /**
     * Retry count used only by the two factory methods.
     */
    private static final int RETRIES_HIGH = 2;
    /**
     * Retry count for postForm and for the default JSON posts.
     */
    private static final int RETRIES_LOW = 1;

    private static AsyncHttpClient asyncClient;
    private static SyncHttpClient syncClient;

    static {
        // Logs the base URL the helpers resolve against, since buildUrl with an empty path yields
        // just that base.
        Logger.f(TAG, "init URL: " + buildUrl(""));
        asyncClient = new AsyncHttpClient();
        asyncClient.setEnableRedirects(true, true, true);
        // Ports 80 and 443 are the HTTP and HTTPS ports this blocking client uses.
        syncClient = new SyncHttpClient(false, 80, 443);
        syncClient.setEnableRedirects(true, true, true);
    }

    /**
     * Prepends the server base URL to the given relative URL.
     */
    public static String buildUrl(String relativeUrl) {
        // The two parts are joined with no separator, so the relative path must fit the base URL's
        // trailing slash as it is.
        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.getBaseUrl()).append(relativeUrl);
        return builder.toString();
    }

    /**
     * Uses the blocking client, so the handler runs on the calling thread before this method
     * returns, and the call belongs off the main thread.
     */
    public static void getSync(Context context, String url, Header[] headers,
                                    AsyncHttpResponseHandler responseHandler) {
        syncClient.get(context, url, headers, null, responseHandler);
    }

    public static void getAsync(Context context, String url,
                                     AsyncHttpResponseHandler responseHandler) {
        asyncClient.get(context, url, responseHandler);
    }

    public static void getAsyncWithHeaders(Context context, String url, Header[] headers,
                                                AsyncHttpResponseHandler responseHandler) {
        asyncClient.get(context, url, headers, null, responseHandler);
    }

    public static void postForm(Context context, String url, RequestParams params,
                                         AsyncHttpResponseHandler responseHandler) {
        // The 60-second timeout and the retry count stay on asyncClient for later requests.
        asyncClient.setTimeout(60 * 1000);
        asyncClient.setMaxRetriesAndTimeout(RETRIES_LOW, 60 * 1000);
        asyncClient.post(context, url, params, responseHandler);
    }

    public static AsyncHttpClient newAsyncClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setEnableRedirects(true, true, true);
        client.setTimeout(TIMEOUT_MS);
        client.setMaxRetriesAndTimeout(RETRIES_HIGH, TIMEOUT_MS);
        return client;
    }

    public static AsyncHttpClient newSyncClient() {
        // The variable is typed AsyncHttpClient, but the instance is a SyncHttpClient, so requests
        // made with it block the caller.
        AsyncHttpClient client = new SyncHttpClient();
        client.setEnableRedirects(true, true, true);
        client.setTimeout(TIMEOUT_MS);
        client.setMaxRetriesAndTimeout(RETRIES_HIGH, TIMEOUT_MS);
        return client;
    }

    public static void postJsonSync(Context context, String url, HttpEntity entity,
                                         AsyncHttpResponseHandler responseHandler) {
        postJsonSyncWithTimeout(context, url, entity, responseHandler, TIMEOUT_MS, RETRIES_LOW);
    }

    /**
     * The timeout and retries applied here stay on the shared blocking client for later calls,
     * including getSync.
     */
    public static void postJsonSyncWithTimeout(Context context, String url, HttpEntity entity,
                                                    AsyncHttpResponseHandler responseHandler, int timeout, int retries) {
        syncClient.setTimeout(timeout);
        syncClient.setMaxRetriesAndTimeout(retries, timeout);
        syncClient.post(context, buildUrl(url), entity, "application/json", responseHandler);
    }

    public static void postJsonAsync(Context context, String url, HttpEntity entity,
                                          AsyncHttpResponseHandler responseHandler) {
        postJsonAsyncWithTimeout(context, url, entity, responseHandler, TIMEOUT_MS, RETRIES_LOW);
    }

    /**
     * Works like the blocking variant but on the shared asynchronous client, whose new settings
     * also apply to later getAsync calls.
     */
    public static void postJsonAsyncWithTimeout(Context context, String url, HttpEntity entity,
                                                     AsyncHttpResponseHandler responseHandler, int timeout, int retries) {
        asyncClient.setTimeout(timeout);
        asyncClient.setMaxRetriesAndTimeout(retries, timeout);
        asyncClient.post(context, buildUrl(url), entity, "application/json", responseHandler);
    }

    /**
     * Cancels only requests on the asynchronous client tied to this context, interrupting any in
     * progress; blocking requests are not touched.
     */
    public static void cancelRequests(Context context) {
        asyncClient.cancelRequests(context, true);
    }
}
