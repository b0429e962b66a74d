/*
 * Scales ViewPager pages by their distance from the centre, from 1 at position 0 down to MIN_SCALE
 * a full page away, holding MIN_SCALE beyond that.
 */
package com.gavin.memedia.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * theme page transformer
 */
class VideoThemePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9F;

    final VideoThemeView themeView;

    VideoThemePageTransformer(VideoThemeView themeView) {
    	this.themeView = themeView;
    }

    @Override
	public void transformPage(View page, float position) {
		if (position <= -1.0F) {
			page.setScaleX(MIN_SCALE);
			page.setScaleY(MIN_SCALE);
		} else if (position < 0.0F) {
			// Linear in distance: at position -0.5 the scale is 1 - 0.5 * 0.1 = 0.95.
			float scaleFactor = 1.0F - Math.abs(position) * (1.0F - MIN_SCALE);
			page.setScaleX(scaleFactor);
			page.setScaleY(scaleFactor);
		} else if (position == 0.0F) {
			page.setScaleX(1.0F);
			page.setScaleY(1.0F);
		} else if (position < 1.0F) {
			// Same formula as on the left, so pages shrink symmetrically on both sides.
			float scaleFactor = 1.0F - Math.abs(position) * (1.0F - MIN_SCALE);
			page.setScaleX(scaleFactor);
			page.setScaleY(scaleFactor);
		} else {
			page.setScaleX(MIN_SCALE);
			page.setScaleY(MIN_SCALE);
		}
	}
}
