/*
 * Chooses the video source after a range probe: success plays videoUrl and failure falls back to
 * videoBackupUrl. Both paths set resumePlayerOnStart.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.RangeProbe;
import com.gavin.memedia.util.log.Logger;

class VideoUrlCallback implements RangeProbe.ProbeCallback {
    final VideoH5Activity activity;

    VideoUrlCallback(VideoH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProbeSuccess(String url) {
        Logger.debug("Use main url.");
        activity.resumePlayerOnStart = true;
        activity.setVideoPath(activity.videoItem.videoUrl);
        // Playback starts here only if the player is showing or no slide-in is armed; otherwise
        // only the path is set.
        if (activity.isShowingPlayer || !activity.isLoadingDisabled) {
            activity.overlayView.checkNetworkAndPlay();
        }
    }

    @Override
    public void onProbeFailure(String url) {
        Logger.debug("Use backup url.");
        activity.resumePlayerOnStart = true;
        activity.setVideoPath(activity.videoItem.videoBackupUrl);
        if (activity.isShowingPlayer || !activity.isLoadingDisabled) {
            activity.overlayView.checkNetworkAndPlay();
        }
    }
}
