/*
 * Runs when the video player is closed: it hides the video area, pauses playback, stops the
 * network receiver and calls the page's resetUIForCloseVideo script so the web page restores its
 * own layout.
 */
package com.gavin.memedia;

import android.view.View;

class VideoCloseCallback implements VideoPlayerFragment.CloseListener {

    final RewardDetailFragmentV240 owner;

    VideoCloseCallback(RewardDetailFragmentV240 owner) {
        this.owner = owner;
    }

    @Override
    public void onClose() {
        // INVISIBLE keeps the layout's space, unlike GONE.
        owner.videoLayout.setVisibility(View.INVISIBLE);
        owner.videoFragment.pauseIfPlaying();
        // Undoes the registerNetworkReceiver call made by VideoPlayRunnable when playback started.
        owner.videoFragment.unregisterNetworkReceiver();
        owner.contentWebView.loadUrl("javascript: resetUIForCloseVideo();");
    }
}
