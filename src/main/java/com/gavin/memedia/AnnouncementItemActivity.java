/*
 * Shows one announcement: the Announcement sent as a serializable intent extra goes into a new
 * AnnouncementItemFragment.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.model.reponse.AnnouncementList;

public class AnnouncementItemActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment initTitleBar() {
		// A missing extra passes null; a value of any other type fails the cast.
		return AnnouncementItemFragment.newInstance((AnnouncementList.Announcement)getIntent().getSerializableExtra("com.gavin.memedia.announcement_item"));
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_announcement_item;
	}

}
