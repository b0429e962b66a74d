/*
 * Hosts RewardFragment and shows the user's available balance, with a coin icon, on the title
 * bar's right button. onCreate shows the cached balance, registers this activity as an asset
 * observer and asks for a refresh. Each onAssetChanged rewrites the text, and onDestroy
 * unregisters the observer.
 */
package com.gavin.memedia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.gavin.memedia.http.UserAssetManager;
import com.gavin.memedia.model.UserAssetInfo;
import com.gavin.memedia.util.CommonUtils;

/**
 * 精选页面承载界面
 */
public class RewardMainActivity extends BaseFragmentActivity implements UserAssetManager.AssetObserver {

    @Override
    protected BaseFragment initTitleBar() {
        return new RewardFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_reward_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoadFailView();
        updateBalance();
        getRightButton().setVisibility(View.VISIBLE);
        UserAssetManager.getInstance((Context) this).addObserver(this);
        UserAssetManager.getInstance((Context) this).refresh();
    }

    private void initLoadFailView() {
        Drawable icon = getResources().getDrawable(R.drawable.js_character_coin_icon);
        if (icon != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set first
            // or the icon does not appear.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            getRightButton().setCompoundDrawables(icon, null, null, null);
        }
    }

    private void updateBalance() {
        // Reads the cached asset info, so the value can be stale until refresh notifies observers.
        float balance = UserAssetManager.getInstance((Context) this).getAssetInfo().mAvailable;
        getRightButton().setText(CommonUtils.formatDecimal(balance));
    }

    @Override
    public void onAssetChanged(UserAssetInfo info) {
        updateBalance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserAssetManager.getInstance((Context) this).removeObserver(this);
    }
}
