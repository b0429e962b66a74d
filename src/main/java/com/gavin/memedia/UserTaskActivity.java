/*
 * Screen that shows a UserTaskFragment titled by R.string.title_usertask, through the hooks of
 * BaseFragmentActivity.
 */
package com.gavin.memedia;

public class UserTaskActivity extends BaseFragmentActivity{

	@Override
	protected BaseFragment initTitleBar() {
		return new UserTaskFragment();
	}
	
	@Override
	protected int getTitleResId() {
		return R.string.title_usertask;
	}
	
	
}
