package com.gavin.memedia;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.activeandroid.query.Select;
import com.gavin.memedia.model.DefaultVideo;
import com.gavin.memedia.util.PreferencesHelper;

/**
 * The "know MeMedia" guide video, on the current video screen: the player in content_top and the
 * title and description panel in layout_extra, which shows in portrait only.
 */
public class KnowMeMediaActivity extends BaseVideoActivity implements
		VideoPlayerFragment.CloseListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to key 31 when no guide advert key is stored.
		int advertKey = PreferencesHelper.getValue(getApplicationContext(),
				"default_guide_advert_key", 31).intValue();
		// A DefaultVideo row must exist for the key; executeSingle returns null otherwise.
		DefaultVideo video = new Select().from(DefaultVideo.class)
				.where("AdvertsKey=?", advertKey).executeSingle();
		// The video plays from a raw resource packaged in the app.
		String videoPath = "android.resource://" + getPackageName()
				+ "/raw/" + video.getLongFileName();
		VideoPlayerFragment videoFragment = VideoPlayerFragment.newInstance(videoPath, null);
		videoFragment.setAutoPlay(true);
		// It plays once prepared; the guide video has no baike page to wait for.
		videoFragment.setPlayWhenPrepared(true);
		videoFragment.markBaikeLoaded();
		videoFragment.setCloseCallback(false, this);
		// Without an H5 page the panel shows its local title and description.
		VideoExtraFragment.VideoInfo info = new VideoExtraFragment.VideoInfo();
		info.title = video.mAdName;
		info.info = video.mAdDescription;
		info.h5Downloaded = true;
		VideoExtraFragment descriptionFragment = VideoExtraFragment.newInstance(info);
		// As in setupPlayer, the loading view hides once the panel and the player are both ready.
		descriptionFragment.setH5Listener(new PlayerListener(this));
		fragmentManager.beginTransaction().replace(R.id.content_top, videoFragment)
				.commit();
		fragmentManager.beginTransaction()
				.replace(R.id.layout_extra, descriptionFragment)
				.commit();
	}

	protected int getTitleResId() {
		return R.string.title_know_memedia;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The advert area shows only in portrait and is gone otherwise.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			extraLayout.setVisibility(View.VISIBLE);
		} else {
			extraLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClose() {
		finish();
	}

	@Override
	public void onJmpReward(int actionType, long jmpKey, boolean rewarded) {
	}
}
