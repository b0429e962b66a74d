package com.gavin.memedia;

/**
 * Runnable that hands its text to the bridge fragment's showImage, so the call can be posted.
 */
class JsCallTask implements Runnable {

	final VideoExtraFragment.JsCallbackBridge owner;
	final String text;

	JsCallTask (VideoExtraFragment.JsCallbackBridge owner,String text) {
		this.owner = owner;
		this.text = text;
	}
    @Override
    public void run() {
        owner.fragment.showImage(text);
    }

}
