/*
 * Shows a FavoriteCacheFragment, titled with the same favorite_download string that
 * FavoriteActivity uses for the button that opens it.
 */
package com.gavin.memedia;

public class FavoriteCacheActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment initTitleBar() {
        return new FavoriteCacheFragment();
	}

	@Override
	protected int getTitleResId() {
		return R.string.favorite_download;
	}
}
