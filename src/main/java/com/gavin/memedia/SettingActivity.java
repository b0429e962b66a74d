package com.gavin.memedia;

/**
 * Hosts SettingFragment under the settings title.
 */
public class SettingActivity extends SingleFragmentActivity {

    @Override
    protected BaseFragment createFragment() {
        return new SettingFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_setting;
    }
}
