/*
 * Touch interceptor that hides the fragment's attackCureDetail view when a touch reaches the
 * layout while that view is showing. It returns false in both branches, so hiding the view is its
 * only effect.
 */
package com.gavin.memedia;

import android.view.MotionEvent;
import android.view.View;

import com.gavin.memedia.ui.CustomFrameLayout;

class TouchOutsideListener implements CustomFrameLayout.OnInterceptTouchEventListener {

    final UserInformationFragment owner;

    TouchOutsideListener(UserInformationFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean intercept(MotionEvent ev) {
        if (owner.attackCureDetail.isShown()) {
            owner.attackCureDetail.setVisibility(View.GONE);
            return false;
        }

        return false;
    }
}
