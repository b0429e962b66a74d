/*
 * Refreshes the user information fragment when run. It re-arms the tab-restore hook and restarts
 * equipment loading and the goods pager. It then shows the cached coin balance, level and
 * unread-message state, asks each manager for fresh data, and ends by showing the shade guide.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.model.UserAssetInfo;
import com.gavin.memedia.util.CommonUtils;

class ResumeRefreshTask implements Runnable {

    final UserInformationFragment owner;

    ResumeRefreshTask(UserInformationFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        owner.restoreTabsOnDraw(owner.rootView);

        owner.equipmentLoader.requestInit();

        owner.loadingView.show();
        owner.setupGoodsPager();


        // The cached asset info is shown at once when present; refresh() then asks for newer data.
        UserAssetInfo assetInfo = owner.assetManager.getAssetInfo();
        if(null!=assetInfo){
            owner.setActionIcon(CommonUtils.formatDecimal(assetInfo.mAvailable),
                    owner.context.getResources().getDrawable(R.drawable.js_character_coin_icon));
        }
        owner.assetManager.refresh();

        // The level follows the same pattern: cached value first, then fetchUserLevel.
        owner.userLevel = owner.noticeManager.getLevel();
        if (null != owner.userLevel) {
            owner.updateLevelViews();
        }

        owner.noticeManager.fetchUserLevel();

        if(owner.userInfoManager.getHasUnread()) {
            owner.noticeDot.setVisibility(View.VISIBLE);
        } else {
            owner.noticeDot.setVisibility(View.GONE);
        }
        owner.userInfoManager.checkSystemMessages();

        owner.showShadeGuide();
    }
}
