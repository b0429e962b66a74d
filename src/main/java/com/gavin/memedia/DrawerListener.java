/*
 * Keeps the channel panel's buttons in step with MainActivity's drawer. The slide and state-change
 * overrides add nothing beyond their superclass calls.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.util.log.Logger;

/**
 * Each override calls super first. onDrawerOpened(View) fades the channel buttons in, and onDrawerClosed(View) hides them.
 */
class DrawerListener extends android.support.v4.widget.DrawerLayout.SimpleDrawerListener {

    final MainActivity activity;

    DrawerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        activity.channelView.fadeInButtons();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        Logger.i("onDrawerClosed....");
        // Hiding the buttons on close pairs with fadeInButtons on open, so every opening starts
        // from hidden buttons and fades them in again.
        activity.channelView.hideButtons();
    }
}
