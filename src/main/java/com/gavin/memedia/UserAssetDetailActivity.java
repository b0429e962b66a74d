package com.gavin.memedia;

/**
 * Hosts UserAssetDetailFragment under the asset detail title.
 */
public class UserAssetDetailActivity extends SingleFragmentActivity {


    @Override
    protected BaseFragment createFragment() {
        return new UserAssetDetailFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.user_asset_detail_title;
    }
}
