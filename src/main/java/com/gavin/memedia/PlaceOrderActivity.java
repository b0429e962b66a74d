/*
 * Hosts a PlaceOrderFragment and shows the user's available balance, with a coin icon, on the
 * title bar's right button; the balance is refreshed from UserAssetManager on every resume.
 */
package com.gavin.memedia;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.gavin.memedia.http.UserAssetManager;
import com.gavin.memedia.params.PlaceOrderExtra;
import com.gavin.memedia.util.CommonUtils;

public class PlaceOrderActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        initLoadFailView();
        getRightButton().setVisibility( View.VISIBLE );
    }

    @Override
    protected BaseFragment initTitleBar() {
        // Expects the launching intent to carry a PlaceOrderExtra under "place_order_extra"; its
        // reward detail seeds the fragment.
        PlaceOrderExtra extra = (PlaceOrderExtra)
                getIntent().getSerializableExtra( "place_order_extra" );

        return PlaceOrderFragment.newInstance( extra.getRewardDetail() );
    }

    @Override
    protected void onRightButtonClicked() {

    }

    @Override
    protected int getTitleResId() {
        return R.string.place_order_activity_title;
    }

    private void initLoadFailView()
    {
        // Puts the coin icon on the right button. setCompoundDrawables draws with the drawable's
        // bounds, so they are set to its minimum size first.
        Drawable drawable = getResources().getDrawable( R.drawable.js_character_coin_icon );
        if( drawable != null )
        {
            drawable.setBounds( 0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() );
            getRightButton().setCompoundDrawables( drawable, null, null, null );
        }
    }

    private void refreshBalance() {
        // Reads the available amount again from UserAssetManager and formats it as the button
        // text.
        float available = UserAssetManager.getInstance( this ).getAssetInfo().mAvailable;
        getRightButton().setText( CommonUtils.formatDecimal( available ) );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        refreshBalance();
    }
}
