/*
 * Click listener that reloads the current channel's content through
 * MainActivity.loadChannelContent, whichever view was clicked.
 */
package com.gavin.memedia;

import android.view.View;

class HomeClickListener implements View.OnClickListener {

    final MainActivity activity;

    HomeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadChannelContent();
    }
}
