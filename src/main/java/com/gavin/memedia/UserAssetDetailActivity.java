/*
 * Hosts UserAssetDetailFragment under the user asset detail title through BaseFragmentActivity.
 */
package com.gavin.memedia;

public class UserAssetDetailActivity extends BaseFragmentActivity {


    @Override
    protected BaseFragment initTitleBar() {
        return new UserAssetDetailFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.user_asset_detail_title;
    }
}
