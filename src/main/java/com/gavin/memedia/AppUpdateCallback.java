/*
 * Upgrade-check listener that only logs each outcome at debug level. onUpdate and onDismiss do
 * nothing else.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.UpgradeCheckApi;
import com.gavin.memedia.util.log.Logger;

class AppUpdateCallback implements UpgradeCheckApi.UpgradeCheckListener {

    final MainActivity activity;

    AppUpdateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate() {
        Logger.d("app update check success,");
    }

    @Override
    public void onDismiss() {
        Logger.d("app update check fail");
    }
}
