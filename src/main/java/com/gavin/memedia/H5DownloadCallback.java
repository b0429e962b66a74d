/*
 * Reacts to the downloader for the video's H5 page. Failure falls back to local content, and
 * success notifies the fragment's H5 listener and loads the downloaded index page. Progress is
 * ignored and cancellation is only logged.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.download.BaikeH5Downloader;
import com.gavin.memedia.util.log.Logger;

class H5DownloadCallback implements BaikeH5Downloader.BaikeH5Listener {

	final VideoExtraFragment owner;
	H5DownloadCallback (VideoExtraFragment owner) {
		this.owner = owner;
	}
    @Override
    public void onProgress(long total, long current) {

    }

    @Override
    public void onFailed() {
        Logger.debug();
        owner.showLocalFallback();
    }

    @Override
    public void onSuccess(String h5Dir) {
        Logger.debug("h5Dir\uff1a " + h5Dir);
        if (null != owner.h5Listener) {
            owner.h5Listener.onH5Loaded(true);
        }

        String localUrl = "file://"+BaikeH5Downloader.getDownloadPath(owner.context,
        		owner.videoInfo.videoId) + "/index.html";
        owner.loadUrlDelayed(owner.videoInfo.h5Cached, localUrl);
    }

    @Override
    public void onCancelled() {
        Logger.debug();
    }
}
