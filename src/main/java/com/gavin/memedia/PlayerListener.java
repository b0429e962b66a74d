/*
 * Receives H5 load events from VideoExtraFragment. It records load and playable state on the
 * activity, hides the loading view once the player is also ready, and passes loaded images to the
 * overlay.
 */
package com.gavin.memedia;

import android.webkit.WebView;

class PlayerListener implements VideoExtraFragment.OnH5Listener {

	final BaseVideoActivity baseActivity;

	PlayerListener(BaseVideoActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	@Override
	public void onH5Loaded(boolean playable) {
		baseActivity.isPlayerLoaded = true;
		baseActivity.isPlayable = playable;
		// Hides now only if onOrientationChange already marked the player ready; otherwise that
		// callback hides it.
		if (baseActivity.isPlayerReady) {
			// update view after player & h5 both are ready
			baseActivity.loadingView.hide();
		}
		if (baseActivity.overlayView != null) {
			baseActivity.overlayView.onBaikeResult(playable);
			// In landscape a playable WebView moves into the overlay now, as handleOrientation
			// does on rotation.
			if (playable && baseActivity.isLandscape()) {
				WebView webView = baseActivity.videoPlayer.getWebView();
				if (webView != null) {
					baseActivity.overlayView.addWebView(webView);
				}
			}
		}
	}

	@Override
	public void onImageLoaded(String url) {
		if (baseActivity.overlayView != null) {
			baseActivity.overlayView.loadBaikeImage(url);
		}
	}
}
