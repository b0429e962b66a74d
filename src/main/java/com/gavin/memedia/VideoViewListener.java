/*
 * Handles baike events from the video view. A click is forwarded to the extra fragment's
 * clickPoint and counted under zone_act. A reached baike point stores its position and inserts
 * baike content.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.ui.CustomVideoView;
import com.gavin.memedia.util.log.Logger;

class VideoViewListener implements CustomVideoView.OnBaikeClickListener {

	final BaseVideoActivity baseActivity;

	VideoViewListener(BaseVideoActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	@Override
	public boolean onBaikeClick(int baikePoint, float animationScale) {
		Logger.debug("baikePoint:" + baikePoint + ",animationScale:" + animationScale);
		// With no player, the click is still counted but nothing renders, so false is returned.
		boolean render = false;
		if (baseActivity.videoPlayer != null) {
			render = baseActivity.videoPlayer.clickPoint(baikePoint, animationScale);
		}
		// record zone_act
		Long zoneCount = baseActivity.statisticsMap.get("zone_act").get(UserActionReporter.ZERO_STRING);
		// The entry read above is incremented with no presence check, so the zone_act map must
		// already hold the ZERO_STRING key.
		zoneCount++;
		baseActivity.statisticsMap.get("zone_act").put(UserActionReporter.ZERO_STRING, zoneCount);
		return render;
	}

	@Override
	public void onBaikePointReached(int breakPoint) {
		baseActivity.currentPosition = breakPoint;
		// videoPlayer may be null here
		if (baseActivity.videoPlayer != null) {
			baseActivity.videoPlayer.insertBaike2();
			// The shade guide is offered only in portrait.
			if (!baseActivity.isLandscape()) {
				baseActivity.showShadeGuide();
			}
		}
	}
}
