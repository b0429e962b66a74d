package com.gavin.memedia;

import com.gavin.memedia.http.HttpUrls;
import com.gavin.memedia.util.LogUtil;

class H5DownloadCallback implements HttpUrls.BaikeH5Downloader.BaikeH5Listener {

	final VideoExtraFragment owner;
	H5DownloadCallback (VideoExtraFragment owner) {
		this.owner = owner;
	}
    @Override
    public void onProgress(long total, long current) {

    }

    @Override
    public void onFailed() {
        // On failure the local fallback is shown instead.
        LogUtil.Logger.debug();
        owner.showLocalFallback();
    }

    @Override
    public void onSuccess(String h5Dir) {
        LogUtil.Logger.debug("h5Dir\uff1a " + h5Dir);
        if (null != owner.h5Listener) {
            // The listener is told the local page is ready before it loads.
            owner.h5Listener.onLocalReady(true);
        }

        String localUrl = "file://"+HttpUrls.BaikeH5Downloader.getDownloadPath(owner.context,
        		owner.videoInfo.downloadId) + "/index.html";
        owner.loadUrlDelayed(owner.videoInfo.hardwareAccelerated, localUrl);
    }

    @Override
    public void onCancelled() {
        LogUtil.Logger.debug();
    }
}
