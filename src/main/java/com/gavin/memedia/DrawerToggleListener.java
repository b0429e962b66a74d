package com.gavin.memedia;

import android.view.Gravity;
import android.view.View;

class DrawerToggleListener implements View.OnClickListener {

    final MainActivity activity;

    DrawerToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Acts only on the START edge, and calls openDrawer only when isDrawerOpen reports false for that edge.
        if (!activity.drawerLayout.isDrawerOpen(Gravity.START)) {
            activity.drawerLayout.openDrawer(Gravity.START);
        }
    }

}
