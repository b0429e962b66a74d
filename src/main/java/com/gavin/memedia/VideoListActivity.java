/*
 * Opens a video list for one category: the VideoListExtra in the intent extras supplies the title
 * bar text, when its name is non-empty, and the id passed to VideoListFragment.
 */
package com.gavin.memedia;

import android.text.TextUtils;

import com.gavin.memedia.params.VideoListExtra;

/**
 * 视频列表Activity
 */
public class VideoListActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment initTitleBar() {
        VideoListExtra category = null;
        if (null != getIntent() && null != getIntent().getExtras().get(VideoListExtra.KEY)) {
            category = (VideoListExtra) getIntent().getExtras().get(VideoListExtra.KEY);
        }
        if (!TextUtils.isEmpty(category.getName())) {
            setTitleText(category.getName());
        }
        return VideoListFragment.newInstance(category.getId());
    }

}
