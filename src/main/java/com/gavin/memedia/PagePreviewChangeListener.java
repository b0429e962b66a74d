/*
 * Keeps the image preview's counter current. Each time the pager selects a page, the activity's
 * updateCounter runs; scroll progress and scroll-state changes are ignored.
 */
package com.gavin.memedia;

import android.support.v4.view.ViewPager;

/**
 * Page change listener that refreshes the preview counter.
 */
class PagePreviewChangeListener implements ViewPager.OnPageChangeListener {

	final TopicImagesPreviewActivity activity;

	PagePreviewChangeListener(TopicImagesPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int page) {
		activity.updateCounter();
	}
}
