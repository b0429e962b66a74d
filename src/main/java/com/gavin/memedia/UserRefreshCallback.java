/*
 * On a finished purchase, syncs the user's equipment, skipping the sync while
 * UserInformationActivity reports itself as running.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.UserEquipmentManager;

class UserRefreshCallback extends PlaceOrderFragment.PurchaseDoneReceiver {

    final MainActivity activity;

    UserRefreshCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseDone() {
        if (!UserInformationActivity.isRunning(activity)) {
            UserEquipmentManager.getInstance(activity).syncEquipments();
        }
    }
}
