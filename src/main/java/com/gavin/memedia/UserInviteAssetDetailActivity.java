package com.gavin.memedia;

/**
 * Single-fragment screen that shows the invite asset details.
 */
public class UserInviteAssetDetailActivity extends SingleFragmentActivity {

    @Override
    protected BaseFragment createFragment() {
        return new UserInviteAssetDetailFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.invite_asset_detail_title;
    }
}
