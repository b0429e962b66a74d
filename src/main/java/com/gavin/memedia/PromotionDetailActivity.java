/*
 * Hosts PromotionDetailFragment for the promotion carried in the intent, and shows the user's
 * available coin balance on the title bar's right button, which opens the asset detail screen. The
 * coin icon is attached once in onCreate. The balance text is refreshed in each onResume, so it is
 * current after returning from that screen.
 */
package com.gavin.memedia;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import android.content.Intent;

import com.gavin.memedia.core.PromotionInfo;
import com.gavin.memedia.http.UserAssetManager;

import java.text.DecimalFormat;

public class PromotionDetailActivity extends BaseFragmentActivity {

    public static final String EXTRA_PROMOTION_ID = "promotion_id_extra";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupCoinIcon();
    }

    @Override
    protected BaseFragment initTitleBar() {
        PromotionInfo promotion = (PromotionInfo) getIntent().getSerializableExtra(EXTRA_PROMOTION_ID);
        int promotionId;
        String promotionSource;
        if (promotion != null) {
            promotionId = promotion.getPromotionId();
            promotionSource = promotion.getPromotionSource();
        } else {
            // Without a PromotionInfo, the fragment gets the default id -1, so no
            // redirectActivityId is added, and its jumpType is START_PAGE.
            promotionId = -1;
            promotionSource = "START_PAGE";
        }
        return PromotionDetailFragment.newInstance(promotionId, promotionSource);
    }

    private void setupCoinIcon() {
        Drawable coinDrawable = getResources().getDrawable(R.drawable.icon_coin);
        if (coinDrawable != null) {
            // setCompoundDrawables draws using the drawable's bounds, so they must be set first;
            // here they are its minimum size.
            coinDrawable.setBounds(0, 0, coinDrawable.getMinimumWidth(), coinDrawable.getMinimumHeight());
            getRightButton().setCompoundDrawables(coinDrawable, null, null, null);
        }
    }

    private void refreshBalance() {
        float coinNum = UserAssetManager.getInstance(this).getAssetInfo().mAvailable;
        // Always two decimals, e.g. 3.5 becomes "3.50" and 10 becomes "10.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        setRightButtonText(decimalFormat.format(coinNum), getResources().getColor(R.color.theme_red));
    }

    @Override
    protected void onRightButtonClicked() {
        startActivity(new Intent(this, UserAssetDetailActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBalance();
    }

    @Override
    protected int getTitleResId() {
        return R.string.promotion_detail_title;
    }
}
