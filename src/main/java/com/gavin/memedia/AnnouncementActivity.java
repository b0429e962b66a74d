/*
 * Hands the base activity a SystemMessageFragment built from the launching intent's extras, plus
 * the announcement title.
 */
package com.gavin.memedia;

public class AnnouncementActivity extends BaseFragmentActivity {
    public final static String EXTRA_FROM_NOTIFICATION = "is_from_notification";

	@Override
	protected BaseFragment initTitleBar() {
        // getExtras is null when the intent carries no extras, and that null goes to newInstance
        // unchanged.
        return SystemMessageFragment.newInstance(getIntent().getExtras());
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_announcement;
	}

}
