/*
 * Runnable that prepares the fragment's WebView and loads one URL: it registers the JS interface,
 * sets the layer type, then loads.
 */
package com.gavin.memedia;

import android.annotation.SuppressLint;
import android.view.View;

import com.gavin.memedia.util.log.Logger;

class LoadUrlTask implements Runnable {

    final VideoExtraFragment owner;
    final boolean hardwareLayer;
    final String url;

    LoadUrlTask (VideoExtraFragment owner,boolean hardwareLayer,String url) {
        this.owner = owner;
        this.hardwareLayer = hardwareLayer;
        this.url = url;
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void run() {
        // Registered before loadUrl because an injected object only becomes visible to the page
        // from the next load. Page scripts reach it as nativeInterface.
        owner.webView.addJavascriptInterface(owner.h5JsInterface, "nativeInterface");
        // The video's h5Cached flag picks the layer type.
        if (hardwareLayer) {
            owner.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            owner.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        Logger.debug("url:"+url);
        owner.webView.loadUrl(url);
    }

}
