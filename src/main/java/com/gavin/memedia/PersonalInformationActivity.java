/*
 * Supplies a new PersonalInfoFragment, the personal information title and a "save" right-hand
 * text.
 */
package com.gavin.memedia;

/**
 * The activity for person information editing.
 *
 */

public class PersonalInformationActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment initTitleBar() {
		setRightText( R.string.save );
		return new PersonalInfoFragment();
	}

	@Override
	protected int getTitleResId() {
		return R.string.personal_information_title;
	}
}
