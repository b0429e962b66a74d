package com.gavin.memedia;

/**
 * Single-fragment screen hosting UserTaskFragment.
 */
public class UserTaskActivity extends SingleFragmentActivity{

	@Override
	protected BaseFragment createFragment() {
		return new UserTaskFragment();
	}
	
	@Override
	protected int getTitleResId() {
		return R.string.title_usertask;
	}
	
	
}
