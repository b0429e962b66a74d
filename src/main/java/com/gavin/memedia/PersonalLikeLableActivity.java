/*
 * Hosts PersonalLikeLableFragment under the like-label title, and sets a red save button as the
 * title bar's right button before returning the fragment.
 */
package com.gavin.memedia;

/**
 * 个人喜欢标签
 */
public class PersonalLikeLableActivity extends BaseFragmentActivity {
    @Override
    protected BaseFragment initTitleBar() {
        setRightButton(R.string.save, getResources().getColorStateList(R.color.action_menu_red_textcolor));
        return new PersonalLikeLableFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.personal_like_lable_title;
    }
}
