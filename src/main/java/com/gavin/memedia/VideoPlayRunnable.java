/*
 * Starts video playback for the reward detail fragment once it runs. The source is always set
 * first, and a lack of network only shows a hint. Playback, the video area and the network
 * receiver start only when a connection exists, and VideoCloseCallback undoes them.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

class VideoPlayRunnable implements Runnable {

    final RewardDetailFragmentV240 owner;
    final String videoUrl;

    VideoPlayRunnable(RewardDetailFragmentV240 owner, String videoUrl) {
        this.owner = owner;
        this.videoUrl = videoUrl;
    }


    @Override
    public void run() {
        Logger.info("start play video with url: " + videoUrl);
        // Nothing happens when the fragment has no video player.
        if (owner.videoFragment != null) {
            // The source is set even when offline, so the player already holds the URL.
            owner.videoFragment.setVideoSource(videoUrl, null);

            // check the network status show hint if needed
            if (!CommonUtils.isAnyNetworkConnected(owner.context)) {
                ToastUtils.showShortToast(owner.context, R.string.online_video_no_network);
            } else {
                // The play event is reported only when a network is connected.
                UserActionReporter.getInstance(owner.context).reportEvent20000403(owner.rewardId);
                owner.videoLayout.setVisibility(View.VISIBLE);
                owner.videoFragment.checkNetworkAndPlay();
                owner.videoFragment.registerNetworkReceiver();
            }

        }
    }
}
