/*
 * Hosts the announcement list, passing the launching intent's extras unchanged to
 * SystemMessageFragment and titling the screen with the announcement string.
 */
package com.gavin.memedia;

public class SystemMessagesActivity extends BaseFragmentActivity{
    @Override
    protected BaseFragment initTitleBar() {
        SystemMessageFragment fragment = SystemMessageFragment.newInstance(getIntent().getExtras());
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_announcement;
    }
}
