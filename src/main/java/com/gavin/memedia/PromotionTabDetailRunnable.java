/*
 * Runnable holding a PromotionTabFragment.JSKit; when run, it calls showCloseButton on
 * jsKit.fragment.
 */
package com.gavin.memedia;

/**
 * Posted to the UI thread when the promotion page has opened one promotion: shows the close button
 * that leads back to the list.
 */
class PromotionTabDetailRunnable implements Runnable {

    final PromotionTabFragment.JSKit jsKit;

    PromotionTabDetailRunnable(PromotionTabFragment.JSKit jsKit) {
        this.jsKit = jsKit;
    }

    @Override
    public void run() {
        // Skipped once the fragment has no activity, so a late post changes no views.
        if (jsKit.fragment.getActivity() != null) {
            jsKit.fragment.showCloseButton();
        }
    }
}
