/*
 * Reads the topic extra from the launching intent and passes its category id and title to
 * CreateTopicFragment.newInstance; the extra must be present.
 */
package com.gavin.memedia;

import com.gavin.memedia.params.CreateTopicExtra;

/**
 * Hosts {@link CreateTopicFragment} for the channel given in create_topic_extra.
 */
public class CreateTopicActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment initTitleBar() {
        CreateTopicExtra extra = (CreateTopicExtra) getIntent().getSerializableExtra(CreateTopicExtra.KEY);
        return CreateTopicFragment.newInstance(extra.getCategoryId(), extra.getTitle());
    }
}
