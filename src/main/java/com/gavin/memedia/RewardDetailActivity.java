/*
 * Shows the detail page of one reward by hosting RewardDetailFragmentV240 for the reward id in the
 * launching intent. The right button shows the user's available balance beside a coin icon. The
 * balance is read from UserAssetManager on every resume and on each asset change, because the
 * activity observes the manager from onCreate to onDestroy. A receiver for EXCHANGE_SUCCESS_ACTION
 * is registered over the same span. Landscape hides the title bar, back in landscape returns to
 * portrait, and activity results are forwarded to UMShareAPI.
 */
package com.gavin.memedia;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.gavin.memedia.http.UserAssetManager;
import com.gavin.memedia.model.UserAssetInfo;
import com.gavin.memedia.params.RewardDetailExtra;
import com.gavin.memedia.util.CommonUtils;
import com.umeng.socialize.UMShareAPI;

public class RewardDetailActivity extends BaseFragmentActivity implements UserAssetManager.AssetObserver {
    /**
     * Action of the global, not local, broadcast that this activity's receiver is registered for
     * between onCreate and onDestroy.
     */
    public static final String EXCHANGE_SUCCESS_ACTION = "com.gavin.memedia.RewardExchangeSuccessAction";

    private BroadcastReceiver exchangeReceiver = new ExchangeSuccessReceiver(this);

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        registerExchangeReceiver();
        initLoadFailView();
        getRightButton().setVisibility( View.VISIBLE );

        UserAssetManager.getInstance( this ).addObserver( this );
    }

    @Override
    protected BaseFragment initTitleBar() {
        // Expects the launching intent to carry a RewardDetailExtra under "reward_detail_extra";
        // its reward id selects the reward to show.
        RewardDetailExtra extra = (RewardDetailExtra)
                getIntent().getSerializableExtra( "reward_detail_extra" );

        return RewardDetailFragmentV240.newInstance( extra.getRewardId() );
    }

    @Override
    protected void onRightButtonClicked() {

    }

    @Override
    protected int getTitleResId() {
        return R.string.title_reward_exchange;
    }

    private void initLoadFailView()
    {
        // setCompoundDrawables draws with the drawable's bounds, so they are set to its minimum
        // size before the coin icon goes on the right button.
        Drawable drawable = getResources().getDrawable( R.drawable.js_character_coin_icon );
        if( drawable != null )
        {
            drawable.setBounds( 0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() );
            getRightButton().setCompoundDrawables( drawable, null, null, null );
        }
    }

    private void refreshBalance() {
        float available = UserAssetManager.getInstance( this ).getAssetInfo().mAvailable;
        getRightButton().setText( CommonUtils.formatDecimal( available ) );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        refreshBalance();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The title bar is shown only in portrait and hidden in landscape.
        if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT )
            setTitleBarVisibility( View.VISIBLE );
        else
            setTitleBarVisibility( View.GONE );
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only forces portrait; a further press in portrait leaves the
        // activity.
        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                )
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes both registrations made in onCreate; the two sides must stay paired.
        unregisterReceiver( exchangeReceiver );
        UserAssetManager.getInstance( this ).removeObserver( this );
    }

    private void registerExchangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction( EXCHANGE_SUCCESS_ACTION );

        registerReceiver( exchangeReceiver, filter );
    }

    @Override
    public void onAssetChanged( UserAssetInfo info ) {
        // Keeps the balance text in step with asset changes while the activity is open, in
        // addition to the refresh on resume.
        refreshBalance();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        // Passes every result on to UMShareAPI, so the share library receives the results of the
        // activities it started.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data );
    }
}
