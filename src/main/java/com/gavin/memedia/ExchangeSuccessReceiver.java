/*
 * Bound to one RewardDetailActivity. On any broadcast it is given, it asks the shared
 * UserAssetManager to refresh and then finishes that activity, ignoring the intent's contents.
 */
package com.gavin.memedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gavin.memedia.http.UserAssetManager;

/**
 * Receives RewardDetailActivity.EXCHANGE_SUCCESS_ACTION, sent once an order for a reward exists
 * (PlaceOrderFragment, PayActivity). The points just spent are fetched again and the detail screen
 * closes, so the order detail opened by the sender has the shop behind it.
 */
class ExchangeSuccessReceiver extends BroadcastReceiver {
    final RewardDetailActivity activity;

    ExchangeSuccessReceiver(RewardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // refresh is called before finish, while the activity used as its context is still
        // running.
        UserAssetManager.getInstance(activity).refresh();
        activity.finish();
    }
}
