/*
 * Shows a promotion screen whose body is a tab fragment for the promotion passed in the launching
 * intent, while the title bar's right button shows the user's available balance beside a coin
 * icon. The activity registers itself as an asset observer when created and unregisters when
 * destroyed. The balance is redrawn on each resume and on each asset change.
 */
package com.gavin.memedia;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.gavin.memedia.core.PromotionInfo;
import com.gavin.memedia.http.UserAssetManager;
import com.gavin.memedia.model.UserAssetInfo;

import java.text.DecimalFormat;

public class PromotionActivity extends BaseFragmentActivity implements UserAssetManager.AssetObserver {

    public static final String PROMOTION_ID_EXTRA = "promotion_id_extra";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyCoinIcon();
        registerListeners();
    }

    @Override
    protected BaseFragment initTitleBar() {
        PromotionInfo promotionId = (PromotionInfo) getIntent().getSerializableExtra(PROMOTION_ID_EXTRA);
        // With no extra, the fragment receives -1 as the promotion id.
        return PromotionTabFragment.newInstance(promotionId != null ? promotionId.getPromotionId() : -1);
    }

    @Override
    protected int getTitleResId() {
        return R.string.main_activity_title;
    }

    private void applyCoinIcon() {
        Drawable iconCoin = getResources().getDrawable(R.drawable.icon_coin);
        if (iconCoin != null) {
            // Bounds must be set for setCompoundDrawables, or the icon draws at zero size.
            iconCoin.setBounds(0, 0, iconCoin.getMinimumWidth(), iconCoin.getMinimumHeight());
            getRightButton().setCompoundDrawables(iconCoin, null, null , null);
        }
    }

    private void showBalance() {
        float balance = UserAssetManager.getInstance(this).getAssetInfo().mAvailable;
        // Always gives two decimals, e.g. 3.5 becomes "3.50".
        DecimalFormat format = new DecimalFormat("0.00");
        setRightButtonText(format.format(balance), getResources().getColor(R.color.theme_red));
    }

    protected void registerListeners() {
        UserAssetManager.getInstance(this).addObserver(this);
    }

    @Override
    public void onAssetChanged(UserAssetInfo info) {
        showBalance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserAssetManager.getInstance(this).removeObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBalance();
    }
}
