/*
 * Receives the reply to the equipment init request started by UserEquipmentManager.syncEquipments,
 * stores it through the manager and sends the sync-done broadcast locally. It clears the manager's
 * isSyncing flag last on success, and on error it does only that, so a later sync can start.
 */
package com.gavin.memedia.http;

import com.gavin.memedia.http.api.EquipmentInitInterface;
import com.gavin.memedia.http.model.reponse.HttpEquipmentInitResponse;

class EquipmentSyncCallback implements EquipmentInitInterface.EquipmentInitCallback {

    final UserEquipmentManager owner;

    EquipmentSyncCallback(UserEquipmentManager manager) {
        owner = manager;
    }

    @Override
    public void onSuccess(HttpEquipmentInitResponse response) {
        UserEquipmentManager.getInstance(owner.context).saveInitResponse(response);
        android.support.v4.content.LocalBroadcastManager.getInstance(owner.context).sendBroadcast(owner.createSyncDoneIntent());
        // Cleared only after the save and the broadcast, so a syncEquipments call made during
        // those steps is still refused.
        owner.isSyncing = false;
    }

    @Override
    public void onError(String error) {
        // ignored
        owner.isSyncing = false;
    }

}
