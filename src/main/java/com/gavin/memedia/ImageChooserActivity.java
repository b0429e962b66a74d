/*
 * initTitleBar reads ImageChooseExtra.KEY from the starting intent and hands its getWidth and
 * getHeight values to ImageChooserFragment.newInstance, so the extra has to be present.
 */
package com.gavin.memedia;

import com.gavin.memedia.params.ImageChooseExtra;

/**
 * Hosts {@link ImageChooserFragment}; image_choose_extra carries its mode and how many images may
 * be selected.
 */
public class ImageChooserActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment initTitleBar() {
        ImageChooseExtra extra = (ImageChooseExtra) getIntent().getSerializableExtra(ImageChooseExtra.KEY);
        return ImageChooserFragment.newInstance(extra.getWidth(), extra.getHeight());
    }
}
