/*
 * Screen that shows ShareVideoGuideFragment as its single content under the share-video-guide
 * title.
 */
package com.gavin.memedia;

public class ShareVideoGuideActivity extends BaseFragmentActivity {
    @Override
    protected BaseFragment initTitleBar() {
        return new ShareVideoGuideFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.share_video_guide;
    }
}
