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
        // Acts only on the START edge, and calls e only when g reports false for that edge.
        if (!activity.drawerLayout.g(Gravity.START)) {
            activity.drawerLayout.e(Gravity.START);
        }
    }

}
