/*
 * Edits the user's nickname. The confirm button starts disabled and NameTextWatcher receives this
 * activity. A click trims the name and checks that its display width is between 2 and 20. It then
 * sends the name together with the user's stored gender and birthday, with UserNameSaveCallback
 * handling the reply. buildResultIntent carries the name from the launching extra under an action
 * that UserNameReceiver subclasses, registered through createIntentFilter, pick up. The back key
 * is swallowed.
 */
package com.gavin.memedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gavin.memedia.db.UserDao;
import com.gavin.memedia.http.api.UserInfoUpdateInterface;
import com.gavin.memedia.model.User;
import com.gavin.memedia.params.SettingUserNameExtra;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;

/**
 * 设置用户昵称
 */
public class SettingUserNameActivity extends TrackedActivity implements View.OnClickListener {
	Context context;
	Button confirmButton;
	private EditText nameInput;
	/**
	 * Set from the launching extra. It stays null when the intent carries none.
	 */
	private String initialName;

	private static final String ACTION_SETTING_USER_NAME = "action_setting_user_name";
	private static final String FLAG_SETTING_USER_NAME = "flag_setting_user_name";

	private TextWatcher nameWatcher = new NameTextWatcher(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.setting_username_layout);
		nameInput = (EditText) findViewById(R.id.et_user_name);
		confirmButton = (Button) findViewById(R.id.btn_user_name);
		nameInput.addTextChangedListener(nameWatcher);
		confirmButton.setEnabled(false);
		confirmButton.setOnClickListener(this);
		SettingUserNameExtra extra = (SettingUserNameExtra) getIntent().getSerializableExtra("setting_user_name_extra_key");
		if (extra != null) {
			initialName = extra.getUserName();
		}
	}


	void setInputEnabled(boolean value) {
		confirmButton.setEnabled(value);
		nameInput.setEnabled(value);
	}

	@Override
	public void onClick(View v) {
		// Both controls are disabled first to block repeat clicks. Every rejection path re-enables
		// them, while the request path leaves them disabled.
		setInputEnabled(false);
		String username = AppUtils.getUsername(context);
		// The local user is found by the stored username. Without a match, nothing is sent.
		User currentUser = UserDao.getUserByPhone(username);
		if (currentUser != null) {
			final String userName = nameInput.getText().toString().trim();

			if (TextUtils.isEmpty(userName)) {
				ToastUtils.showShortToast(context, "请输入昵称！");
				nameInput.requestFocus();
				setInputEnabled(true);
			} else {
				int displayWidth = CommonUtils.getDisplayWidth(userName);
				// Display width is measured by CommonUtils.getDisplayWidth, and both bounds are
				// inclusive: 2 and 20 pass, while 1 and 21 are rejected.
				if (displayWidth < 2) {
					ToastUtils.showShortToast(context, "输入昵称过短！");
					setInputEnabled(true);
				} else if (displayWidth > 20) {
					ToastUtils.showShortToast(context, "输入昵称过长！");
					setInputEnabled(true);
				} else {
					UserInfoUpdateInterface api = new UserInfoUpdateInterface(context);
					// Gender and birthday are sent unchanged, so only the name differs from the
					// stored record.
					api.updateUserInfo(currentUser.gender, currentUser.birthday, userName, new UserNameSaveCallback(this, userName));
				}
			}
		} else {
			setInputEnabled(true);
		}
	}

	/**
	 * 构建返回数据Intent
	 */
	final Intent buildResultIntent() {
		Intent intent = new Intent();
		intent.setAction(ACTION_SETTING_USER_NAME);
		// Carries initialName, the value from the launching extra, not the text typed in the
		// field.
		intent.putExtra(FLAG_SETTING_USER_NAME, initialName);
		return intent;
	}


	public static IntentFilter createIntentFilter() {
		return new IntentFilter(ACTION_SETTING_USER_NAME);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so this screen cannot be left with back.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	public static abstract class UserNameReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again, so a receiver registered with a wider filter ignores
			// other broadcasts.
			if (intent != null && TextUtils.equals(intent.getAction(), ACTION_SETTING_USER_NAME)) {
				String name = intent.getStringExtra(FLAG_SETTING_USER_NAME);
				onUserNameChanged(name);
			}
		}

		public abstract void onUserNameChanged(String name);
	}


}
