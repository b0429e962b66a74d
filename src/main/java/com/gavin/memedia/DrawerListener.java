package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.util.log.Logger;

/**
 * Each override calls super first. a(View) fades the channel buttons in, and b(View) hides them.
 */
class DrawerListener extends android.support.v4.widget.l.i {

    final MainActivity activity;

    DrawerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(View drawerView, float slideOffset) {
        super.a(drawerView, slideOffset);
    }

    @Override
    public void b(int newState) {
        super.b(newState);
    }

    @Override
    public void a(View drawerView) {
        super.a(drawerView);
        activity.channelView.fadeInButtons();
    }

    @Override
    public void b(View drawerView) {
        super.b(drawerView);
        Logger.i("onDrawerClosed....");
        activity.channelView.hideButtons();
    }
}
