/*
 * Hosts a new TopicTabFragment, built without arguments on each call.
 */
package com.gavin.memedia;

public class UserAttributeTopicActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment initTitleBar() {
        return new TopicTabFragment();
    }
}
