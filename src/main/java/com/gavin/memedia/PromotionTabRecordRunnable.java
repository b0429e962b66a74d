/*
 * Runnable holding a PromotionTabFragment.JSKit; when run, it starts the activity through
 * jsKit.fragment and builds the Intent from the fragment's context.
 */
package com.gavin.memedia;

import android.content.Intent;

/**
 * Posted to the UI thread when the promotion page asks for the user's promotion records: opens
 * PromotionRecordListActivity.
 */
class PromotionTabRecordRunnable implements Runnable {

    final PromotionTabFragment.JSKit jsKit;

    PromotionTabRecordRunnable(PromotionTabFragment.JSKit jsKit) {
        this.jsKit = jsKit;
    }

    @Override
    public void run() {
        // Skips the start when the fragment has no activity, because startActivity needs the
        // fragment attached.
        if (jsKit.fragment.getActivity() != null) {
            jsKit.fragment.startActivity(new Intent(jsKit.fragment.context, PromotionRecordListActivity.class));
        }
    }
}
