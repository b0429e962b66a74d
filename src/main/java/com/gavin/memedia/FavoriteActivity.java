/*
 * Shows a FavoriteFragment under the favorite title and sends right-button clicks to
 * FavoriteCacheActivity.
 */
package com.gavin.memedia;

import android.content.Intent;
import android.os.Bundle;

public class FavoriteActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The right-side title is the entry to downloads, opened via onRightButtonClicked.
		setRightText(R.string.favorite_download);
	}

	@Override
	protected BaseFragment initTitleBar() {
        return new FavoriteFragment();
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_favorite;
	}

	@Override
	protected void onRightButtonClicked() {
		// Each click starts a new FavoriteCacheActivity through an explicit intent, and this
		// activity stays on the back stack beneath it.
		Intent i = new Intent();
		i.setClass(FavoriteActivity.this, FavoriteCacheActivity.class);
		startActivity(i);
	}
}
