/*
 * Opens the user attribute fragment at the index given by an optional IndexExtra, starting at 0
 * when none is passed.
 */
package com.gavin.memedia;

import com.gavin.memedia.params.IndexExtra;

/**
 * 个人属性
 */
public class UserAttributeActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment initTitleBar() {
        // Both a missing intent and a missing or null extra leave index at 0.
        IndexExtra extra = getIntent() == null ?
                null : (IndexExtra) getIntent().getSerializableExtra("extra_key");
        int index = 0;
        if (extra != null) {
            index = extra.getIndex();
        }
        UserAttributeFragment fragment = UserAttributeFragment.newInstance(index);
        return fragment;
    }
}
