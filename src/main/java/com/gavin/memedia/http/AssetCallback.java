/*
 * Handles the outcome of one asset fetch started by UserAssetManager.refresh. A successful
 * response is stored, sets the account status and reaches the manager's observers. Success and
 * failure both clear the loading flag so that another refresh can start.
 */
package com.gavin.memedia.http;

import com.gavin.memedia.http.api.UserAssetInterface;
import com.gavin.memedia.http.model.reponse.HttpUserAsset;
import com.gavin.memedia.model.UserAssetInfo;
import com.gavin.memedia.util.AppUtils;

class AssetCallback implements UserAssetInterface.UserAssetCallback {
    final UserAssetManager manager;
    final String userId;

    AssetCallback(UserAssetManager userAssetManager, String userId) {
        manager = userAssetManager;
        this.userId = userId;
    }

    @Override
    public void onSuccess(HttpUserAsset httpUserAsset) {
        // The userId was captured when the fetch began, so if the signed-in user has changed since
        // then, the response is dropped.
        if (userId.equals(AppUtils.getUserKey(manager.context))) {
            manager.assetStore.updateAssetInfo(httpUserAsset, userId);
            AppUtils.setAccountStatus(manager.context, httpUserAsset.assetInfo.statusExperience);
            UserAssetInfo userAssetInfo = manager.assetStore.refreshAssetInfo(userId);
            manager.notifyObservers(userAssetInfo);
        }
        manager.loading.set(false);
    }

    @Override
    public void onFailure(int errorCode) {
        manager.loading.set(false);
    }
}
