/*
 * Gives the base activity a new FeedBackFragment and the feedback title resource.
 */
package com.gavin.memedia;

public class FeedBackActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment initTitleBar() {
        return new FeedBackFragment();
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_feedback;
	}
}
