/*
 * Runnable that asks the page in the fragment's WebView to hide the point experience for a single
 * point id.
 */
package com.gavin.memedia;

import com.gavin.memedia.util.log.Logger;

class HidePointJsTask implements Runnable {

    final VideoExtraFragment.JsCallbackBridge owner;
    final long pointId;

    HidePointJsTask(VideoExtraFragment.JsCallbackBridge jsCallbackBridge, long pointId) {
    	owner = jsCallbackBridge;
    	this.pointId = pointId;
	}

	@Override
    public void run() {
        // The id is passed as a JS string, e.g. 42 gives hidePointExperience("42").
        String url = "javascript:hidePointExperience(\"" + pointId + "\")";
        Logger.debug("hidePointJsUrl:" + url);
        owner.fragment.webView.loadUrl(url);
    }

}
