/*
 * Opens the topic detail fragment for the key and flag carried in the launching intent.
 */
package com.gavin.memedia;

import com.gavin.memedia.params.TopicDetailParams;

public class TopicDetailActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment initTitleBar() {
        // Needs a TopicDetailParams under this key. Without one, params is null and reading its
        // key throws NullPointerException.
        TopicDetailParams params = (TopicDetailParams) getIntent()
                .getSerializableExtra("topic_detail_key_extra");
        TopicDetailFragment fragment = TopicDetailFragment.newInstance(params.getKey(), params.isFlag());
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.topic_detail;
    }
}
