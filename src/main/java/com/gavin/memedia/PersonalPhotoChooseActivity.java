package com.gavin.memedia;

/**
 * Single-fragment screen that hosts PersonalPhotoChooseFragment under the photo-choose title.
 */
public class PersonalPhotoChooseActivity extends SingleFragmentActivity {
    @Override
    protected BaseFragment createFragment() {
        return new PersonalPhotoChooseFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.personal_photo_choose;
    }
}
