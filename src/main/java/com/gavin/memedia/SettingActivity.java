/*
 * Settings screen that hands BaseFragmentActivity its fragment and its title resource.
 */
package com.gavin.memedia;

/**
 * Hosts PersonalCenterFragment under the settings title.
 */
public class SettingActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment initTitleBar() {
        return new PersonalCenterFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_setting;
    }
}
