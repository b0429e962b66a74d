/*
 * Hosts a new PersonalCenterFragment under the personal center title string.
 */
package com.gavin.memedia;

public class UserPersonalCenterActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment initTitleBar() {
        PersonalCenterFragment fragment = new PersonalCenterFragment();
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.personal_center_title;
    }
}
