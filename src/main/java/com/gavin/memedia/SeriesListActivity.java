/*
 * Hosts SeriesListFragment for the series id taken from the SeriesExtra stored under SERIES_KEY.
 * onCreate hides the base title bar after the superclass setup.
 */
package com.gavin.memedia;

import android.os.Bundle;
import android.view.View;

import com.gavin.memedia.params.SeriesExtra;

/**
 * 栏目列表
 */
public class SeriesListActivity extends BaseFragmentActivity {
	public static final String SERIES_KEY = "serieskey";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisibility(View.GONE);
	}

	@Override
	protected BaseFragment initTitleBar() {
		// The intent must carry a SeriesExtra under SERIES_KEY, because getSeriesId is called
		// without a null check.
		SeriesExtra extra = (SeriesExtra) getIntent().getSerializableExtra(SERIES_KEY);
		return SeriesListFragment.newInstance(extra.getSeriesId());
	}

	@Override
	protected int getTitleResId() {
		// Defers to the superclass.
		return super.getTitleResId();
	}
	
}
