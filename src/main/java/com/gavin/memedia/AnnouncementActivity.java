package com.gavin.memedia;

public class AnnouncementActivity extends SingleFragmentActivity {
    public final static String EXTRA_FROM_NOTIFICATION = "is_from_notification";

	@Override
	protected BaseFragment createFragment() {
        // The whole extras bundle, null when none were set, goes to the fragment.
        return AnnouncementFragment.newInstance(getIntent().getExtras());
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_announcement;
	}

}
