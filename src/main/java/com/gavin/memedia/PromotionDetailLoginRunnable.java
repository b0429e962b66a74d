/*
 * Runnable built from a PromotionDetailFragment.JSKit; it reaches the fragment through
 * jsKit.fragment when it runs, not when it is created.
 */
package com.gavin.memedia;

import com.gavin.memedia.params.Navigator;

/**
 * Posted to the UI thread when the promotion page asks the user to log in: opens the login
 * screen.
 */
class PromotionDetailLoginRunnable implements Runnable {

    final PromotionDetailFragment.JSKit jsKit;

    PromotionDetailLoginRunnable(PromotionDetailFragment.JSKit jsKit) {
        this.jsKit = jsKit;
    }

    @Override
    public void run() {
        // getActivity() is null once the fragment is detached, so a late run opens nothing.
        if (jsKit.fragment.getActivity() != null) {
            // Passes null as the redirect argument, where PromotionTabLoginRunnable passes its
            // redirectActivityId.
            Navigator.getNavigator(jsKit.fragment.context).openLogin(jsKit.fragment.context, null);
        }
    }
}
