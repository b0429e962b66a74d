/*
 * Delivers asset updates to the registered observers on the looper it is built with, which
 * UserAssetManager sets to the main looper.
 */
package com.gavin.memedia.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gavin.memedia.model.UserAssetInfo;

class AssetHandler extends Handler {
    final UserAssetManager manager;

    AssetHandler(UserAssetManager assetManager, Looper looper) {
        super(looper);
        manager = assetManager;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Locking the manager keeps addObserver and removeObserver out while the list is iterated.
        synchronized (manager) {
            // Only 13, the value of UserAssetManager's MSG_ASSET_UPDATE, is handled, and other
            // messages are ignored.
            switch (msg.what) {
                // asset update message sent by UserAssetManager
                case 13: {
                    UserAssetInfo assetInfo = (UserAssetInfo) msg.obj;
                    for (UserAssetManager.AssetObserver ob : manager.observers) {
                        ob.onAssetChanged(assetInfo);
                    }
                    break;
                }
            }
        }
    }
}
