/*
 * Checks whether a URL answers a request for its first two bytes and reports the result to a
 * callback, passing along the original URL. probeUrl builds the handler and a Range header. It
 * uses the async client call on the main thread and the sync call elsewhere. The handler turns the
 * library's success and failure into onProbeSuccess and onProbeFailure.
 */
package com.gavin.memedia.http;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

import android.content.Context;
import android.os.Looper;

import com.gavin.memedia.util.log.Logger;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;

public class RangeProbe {

    public interface ProbeCallback {
        void onProbeSuccess(String url);
        void onProbeFailure(String url);
    }

    private static class ProbeResponseHandler extends AsyncHttpResponseHandler {
        private String url;
        private ProbeCallback callback;

        public ProbeResponseHandler(String url, ProbeCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // A null callback is allowed, and the result is then dropped.
            if (callback != null) {
                callback.onProbeSuccess(url);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
            // On failure, each response header that came back is logged at warn level before the
            // callback runs.
            if (headers != null) {
                for (Header header : headers) {
                    Logger.warn("Header: " + header.getName() + ":" + header.getValue());
                }
            }
            if (callback != null) {
                callback.onProbeFailure(url);
            }
        }

        // 只做探测，关闭响应内容而不读取
        byte[] getResponseData(HttpEntity response) throws IOException {
            if (response != null) {
                AsyncHttpClient.silentCloseInputStream(response.getContent());
                AsyncHttpClient.endEntityViaReflection(response);
            }
            return null;
        }
    }

    public void probeUrl(Context context, String url, final ProbeCallback callback) {
        ProbeResponseHandler handler = new ProbeResponseHandler(url, callback);
        // bytes=0-1 asks for only the first two bytes, which keeps the probe small.
        cz.msebera.android.httpclient.message.BasicHeader header = new cz.msebera.android.httpclient.message.BasicHeader("Range", "bytes=0-1");
        // Blocking network calls are not allowed on the main thread, so the async call is used
        // there; on a worker thread the sync call runs inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MMHttpClient.getAsyncWithHeaders(context, url, new Header[]{header}, handler);
        } else {
            MMHttpClient.getSync(context, url, new Header[]{header}, handler);
        }
    }
}
