package com.gavin.memedia;

import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.activeandroid.query.Select;
import com.gavin.memedia.model.DefaultVideo;
import com.gavin.memedia.util.DeviceUtils;
import com.gavin.memedia.util.PrefUtils;

public class KnowMeMediaActivity extends BaseVideoActivity implements
		com.gavin.memedia.VideoFragment.OnFinishListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_video);
		DeviceUtils.applyStatusBar(this);
		// Falls back to key 31 when no guide advert key is stored.
		int advertKey = PrefUtils.getInteger(getApplicationContext(),
				"default_guide_advert_key", 31).intValue();
		// A DefaultVideo row must exist for the key; executeSingle returns null otherwise.
		DefaultVideo video = new Select().from(DefaultVideo.class)
				.where("AdvertsKey=?", advertKey).executeSingle();
		// The video plays from a raw resource packaged in the app.
		String videoPath = "android.resource://" + getPackageName()
				+ "/raw/" + video.getLongFileName();
		FragmentManager fm = getFragmentManager();
		VideoFragment videoFragment = VideoFragment.newInstance(videoPath, null);
		videoFragment.setAutoPlay(true);
		AdDescriptionFragment descriptionFragment = AdDescriptionFragment
				.newInstance(video.mAdName,
						video.mAdDescription, null);
		fm.beginTransaction().add(R.id.content_top, videoFragment)
				.commit();
		fm.beginTransaction()
				.add(R.id.content_bottom, descriptionFragment)
				.commit();
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_know_memedia;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The advert area shows only in portrait and is gone otherwise.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setAdVisibility(View.VISIBLE);
		} else {
			setAdVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void finishActivity() {
		finish();
	}
}
