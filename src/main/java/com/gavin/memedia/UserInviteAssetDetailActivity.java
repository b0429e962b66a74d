/*
 * Screen that shows UserInviteAssetDetailFragment as its single content under the
 * invite-asset-detail title.
 */
package com.gavin.memedia;

public class UserInviteAssetDetailActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment initTitleBar() {
        return new UserInviteAssetDetailFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.invite_asset_detail_title;
    }
}
