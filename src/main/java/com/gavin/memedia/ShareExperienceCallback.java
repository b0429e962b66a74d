/*
 * Handles the reply to a share reward request. It records the reward time, marks the advert
 * shared, saves it and broadcasts the reward, then shows the earned amount and sends message 1 to
 * the activity's handler. Errors are only logged.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.AdvertShareExperience;
import com.gavin.memedia.http.model.reponse.HttpAdverShareExperienceResponse;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ShareRewardHelper;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

class ShareExperienceCallback implements AdvertShareExperience.ShareExperienceListener {

	final VideoH5Activity activity;

	ShareExperienceCallback(VideoH5Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(HttpAdverShareExperienceResponse response) {
		Logger.debug("experience:" + response.experience);
		ShareRewardHelper.markShareRewardTime(activity.getApplicationContext());
		// Without an advert, the shared flag, save and broadcast are skipped, but the time is
		// still marked.
		if (activity.advert != null) {
			activity.advert.hasShared = true;
			activity.advert.save();
			activity.sendRewardBroadcast();
		}
		// No toast when experience is 0 or less; the amount is formatted with formatCents before
		// display.
		if (response.experience > 0) {
			String message = activity.getString(R.string.share_success_profit_tip
					, CommonUtils.formatCents(response.experience));
			ToastUtils.showShortToast(activity.getApplicationContext(), message);
		}
		if (activity.messageHandler != null) {
			activity.messageHandler.sendMessage(
					activity.messageHandler.obtainMessage(1));
		}
	}

	@Override
	public void onError(int code, String message) {
		Logger.debug("message:" + message);
	}
}
