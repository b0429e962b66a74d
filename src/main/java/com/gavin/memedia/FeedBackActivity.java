package com.gavin.memedia;

/**
 * Hosts FeedBackFragment in a single-fragment screen titled title_feedback.
 */
public class FeedBackActivity extends SingleFragmentActivity {

	@Override
	protected BaseFragment createFragment() {
        return new FeedBackFragment();
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_feedback;
	}
}
