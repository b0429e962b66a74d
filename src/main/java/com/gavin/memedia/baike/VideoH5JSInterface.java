/*
 * Bridges three calls from the Baike H5 page to a JsCallback, with one method for each callback
 * method.
 */
package com.gavin.memedia.baike;

import android.webkit.JavascriptInterface;

/**
 * The object the video's Baike H5 page reaches as "nativeInterface". Each call from the page is
 * handed to the listener; without a listener the calls are dropped. The calls arrive on the
 * WebView's JS thread, not the UI thread.
 */
public class VideoH5JSInterface {

    /**
     * Implementations run on the WebView's JS thread, so any code that touches views has to post
     * to the UI thread first.
     */
    public interface JsCallback {
        void onPointExpose(String pointId);

        void onImageClick(String imgUrl);

        void onJump(int type, String targetUrl, String jmpKey);
    }

    private JsCallback listener;

    public void setListener(JsCallback listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void pointExpose(String pointId) {
        if (listener != null) {
            listener.onPointExpose(pointId);
        }
    }

    @JavascriptInterface
    public void imageClick(String imgUrl) {
        if (listener != null) {
            listener.onImageClick(imgUrl);
        }
    }

    @JavascriptInterface
    public void jump(int type, String targetUrl, String jmpKey) {
        if (listener != null) {
            listener.onJump(type, targetUrl, jmpKey);
        }
    }
}
