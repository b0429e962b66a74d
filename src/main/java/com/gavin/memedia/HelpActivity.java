/*
 * Gives the base activity a new HelpFragment and the help title resource.
 */
package com.gavin.memedia;

public class HelpActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment initTitleBar() {
        return new HelpFragment();
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_help;
	}

}
