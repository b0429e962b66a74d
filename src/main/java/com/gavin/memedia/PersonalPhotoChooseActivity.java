package com.gavin.memedia;

/**
 * Single-fragment screen that hosts ImageChooserFragment under the photo-choose title.
 */
public class PersonalPhotoChooseActivity extends BaseFragmentActivity {
    @Override
    protected BaseFragment initTitleBar() {
        return ImageChooserFragment.newInstance(ImageChooserFragment.MODE_SINGLE, 1);
    }

    @Override
    protected int getTitleResId() {
        return R.string.personal_photo_choose;
    }
}
