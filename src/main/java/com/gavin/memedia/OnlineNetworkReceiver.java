/*
 * Forwards every broadcast it gets to refreshNetworkState without reading the intent's action or
 * extras, so the broadcasts it sees depend on how it is registered.
 */
package com.gavin.memedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * OnlineVideoActivity's connectivity receiver: each change re-checks the network type. The first
 * commit names it NetworkChangeReceiver, a name the player's receiver holds.
 */
class OnlineNetworkReceiver extends BroadcastReceiver {

    final OnlineVideoActivity owner;

    OnlineNetworkReceiver(OnlineVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.refreshNetworkState();
    }
}
