/*
 * Hosts SettingForPhoneFragment, turns the right title button into a link to the system settings
 * screen and relabels the left button as close.
 */
package com.gavin.memedia;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.gavin.memedia.http.UserTaskManager;
import com.gavin.memedia.http.model.reponse.HttpUserTaskList;

public class SettingForPhoneActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightText(R.string.system_setting);
        ((TextView) findViewById(R.id.left_button)).setText(R.string.close);
    }

    @Override
    protected BaseFragment initTitleBar() {
        return new SettingForPhoneFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_setting_for_phone;
    }

    @Override
    protected void onRightButtonClicked() {
        startActivity(new Intent(Settings.ACTION_SETTINGS));

        // Opening system settings also completes the current novice task, if one is active, by its
        // noviceTaskKey; the settings screen is started first in every case.
        if (UserTaskManager.getInstance(this).hasCurrentTask()) {
            HttpUserTaskList.UserTask task = UserTaskManager.getInstance(this).getCurrentTask();
            UserTaskManager.getInstance(this).finishTask(task.noviceTaskKey);
        }
    }
}
