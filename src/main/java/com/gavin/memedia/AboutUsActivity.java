package com.gavin.memedia;

/**
 * Hosts AboutUsFragment in a single-fragment screen titled title_aboutus.
 */
public class AboutUsActivity extends SingleFragmentActivity {

	@Override
	protected BaseFragment createFragment() {
        return new AboutUsFragment();
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_aboutus;
	}

}
