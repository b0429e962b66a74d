package com.gavin.memedia;

import android.content.Intent;
import android.os.Bundle;

public class FavoriteActivity extends SingleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The right-side title is the entry to downloads, opened via openFavoriteCache.
		setRightTitle(R.string.favorite_download);
	}

	@Override
	protected BaseFragment createFragment() {
        return new FavoriteFragment();
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_favorite;
	}

	@Override
	protected void openFavoriteCache() {
		Intent i = new Intent();
		i.setClass(FavoriteActivity.this, FavoriteCacheActivity.class);
		startActivity(i);
	}
}
