/*
 * Keeps a preference flag for whether this screen is open: onCreate sets it to true, onDestroy
 * sets it to false. Other code can read it through the static helpers with any Context.
 */
package com.gavin.memedia;

import android.content.Context;
import android.os.Bundle;

import com.gavin.memedia.util.PreferencesHelper;

/**
 * 个人信息修改
 */
public class UserInformationActivity extends BaseFragmentActivity {

    private static final String RUNNING_FLAG_KEY = "user_information_running_flag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInformationActivity.setRunning(this);
    }

    @Override
    protected BaseFragment initTitleBar() {
        UserInformationFragment informationFragment = UserInformationFragment.newInstance();
        return informationFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInformationActivity.clearRunning(this);
    }

    public static void setRunning(Context ctx){
        PreferencesHelper.putValue(ctx, RUNNING_FLAG_KEY, true);
    }

    public static void clearRunning(Context ctx){
        PreferencesHelper.putValue(ctx, RUNNING_FLAG_KEY, false);
    }

    /**
     * Reads false when the flag was never written.
     */
    public static boolean isRunning(Context ctx){
        return PreferencesHelper.getValue(ctx, RUNNING_FLAG_KEY, false);
    }
}
