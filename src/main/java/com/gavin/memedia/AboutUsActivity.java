/*
 * Gives the base activity a new AboutUsFragment and the about-us title string resource.
 */
package com.gavin.memedia;

public class AboutUsActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment initTitleBar() {
        return new AboutUsFragment();
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_aboutus;
	}

}
