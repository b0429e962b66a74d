package com.gavin.memedia;

/**
 * Hosts HelpFragment in a single-fragment screen titled title_help.
 */
public class HelpActivity extends SingleFragmentActivity {

	@Override
	protected BaseFragment createFragment() {
        return new HelpFragment();
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_help;
	}

}
