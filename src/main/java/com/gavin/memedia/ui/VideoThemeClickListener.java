/*
 * Click handler for one series item: it reports the captured item view and the series at the
 * captured position to the theme view's advert listener, if one is set.
 */
package com.gavin.memedia.ui;

import android.view.View;

/**
 * video theme click listener
 *
 */
class VideoThemeClickListener implements View.OnClickListener {
    final VideoThemeView.SeriesAdapter owner;
    final View view;
    final int position;

    VideoThemeClickListener(VideoThemeView.SeriesAdapter owner, View view, int position) {
    	this.owner = owner;
    	this.view = view;
    	this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.videoThemeView.advertClickListener != null) {
        	owner.videoThemeView.advertClickListener.onSeriesClick(view, owner.seriesList.get(position));
        }
    }
}
