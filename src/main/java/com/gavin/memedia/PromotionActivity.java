package com.gavin.memedia;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.gavin.memedia.core.PromotionId;
import com.gavin.memedia.core.RegistrationManager;
import com.gavin.memedia.http.BalanceApi;

import java.text.DecimalFormat;

public class PromotionActivity extends BaseActivity {

    public static final String PROMOTION_ID_EXTRA = "promotion_id_extra";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyCoinIcon();
    }

    @Override
    protected ContentFragment createContent() {
        PromotionId promotionId = (PromotionId) getIntent().getSerializableExtra(PROMOTION_ID_EXTRA);
        // A missing extra is passed on as id -1.
        return PromotionFactory.create(promotionId != null ? promotionId.getId() : -1);
    }

    @Override
    protected int getTitleRes() {
        return R.string.main_activity_title;
    }

    private void applyCoinIcon() {
        Drawable iconCoin = getResources().getDrawable(R.drawable.icon_coin);
        if (iconCoin != null) {
            // setCompoundDrawables draws only within bounds already set, so the size is fixed
            // first; without it the icon stays invisible.
            iconCoin.setBounds(0, 0, iconCoin.getMinimumWidth(), iconCoin.getMinimumHeight());
            getTextView().setCompoundDrawables(iconCoin, null, null , null);
        }
    }

    private void showBalance() {
        float balance = BalanceApi.getInstance(this).getBalance().mAvailable;
        // Always two decimals: 3.5 shows as 3.50.
        DecimalFormat format = new DecimalFormat("0.00");
        showSubtitle(format.format(balance), getResources().getColor(R.color.theme_red));
    }

    @Override
    protected void registerListeners() {
        RegistrationManager.getInstance(this).register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so the balance follows changes made while this screen was
        // hidden.
        showBalance();
    }
}
