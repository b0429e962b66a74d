/*
 * Runnable holding a PromotionTabFragment.JSKit and a promotion id, both fixed at construction
 * before it is posted.
 */
package com.gavin.memedia;

import com.gavin.memedia.params.Navigator;

/**
 * Posted to the UI thread when the promotion page asks the user to log in: opens the login screen,
 * tagged with the promotion the page was showing.
 */
class PromotionTabLoginRunnable implements Runnable {

    final PromotionTabFragment.JSKit jsKit;
    /**
     * Passed unchanged as openLogin's second argument; PromotionDetailLoginRunnable passes null in
     * that position.
     */
    final String redirectActivityId;

    PromotionTabLoginRunnable(PromotionTabFragment.JSKit jsKit, String redirectActivityId) {
        this.jsKit = jsKit;
        this.redirectActivityId = redirectActivityId;
    }

    @Override
    public void run() {
        // A detached fragment has no activity, so nothing opens in that case.
        if (jsKit.fragment.getActivity() != null) {
            Navigator.getNavigator(jsKit.fragment.context).openLogin(jsKit.fragment.context, redirectActivityId);
        }
    }
}
