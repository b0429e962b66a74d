/*
 * One-shot pre-draw hook: on the watched view's first draw, it unregisters itself and then makes
 * the fragment select the attack goods class and the first goods tab.
 */
package com.gavin.memedia;

import android.view.View;
import android.view.ViewTreeObserver;

class PreDrawRelayout implements ViewTreeObserver.OnPreDrawListener {

    final UserInformationFragment owner;
    final View view;

    PreDrawRelayout(UserInformationFragment fragment, View targetView) {
        owner = fragment;
        view = targetView;

    }

    @Override
    public boolean onPreDraw() {
        ViewTreeObserver vto = view.getViewTreeObserver();
        // Removed first so later frames don't select the tab again.
        vto.removeOnPreDrawListener(this);
        owner.selectGoodsClass(R.id.tv_goods_class_attack);
        owner.showGoodsTab(0);

        // Returning true lets this frame draw.
        return true;
    }
}
