/*
 * Click handler for BaseTitleActivity's load-fail view. It checks connectivity, then either hides
 * that view and calls the activity's onRetry, or leaves the view as it is and toasts.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;

class LoadFailRetryListener implements View.OnClickListener {
    final BaseTitleActivity activity;

    LoadFailRetryListener(BaseTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A retry is attempted only when some network is connected. Otherwise the fail view stays
        // up and a short toast is shown.
        if (CommonUtils.isAnyNetworkConnected(activity.getApplicationContext())) {
            // loadFailView may be null, and onRetry is still called then.
            if (activity.loadFailView != null) {
                activity.loadFailView.setVisibility(View.GONE);
            }
            // The fail view is hidden before onRetry so the retry's own loading state is what
            // shows.
            activity.onRetry();
        } else {
            // The application context is used, so the toast does not depend on the activity
            // staying on screen.
            ToastUtils.showShortToast(activity.getApplicationContext(), R.string.fail);
        }
    }
}
