/*
 * Registration screen that collects a phone number, a six-character verification code and a user
 * name. Tapping get-code validates the phone, requests a code and disables that view. When
 * onCodeSent arrives, a one-minute countdown is handed to RegisterCountdownHandler through delayed
 * ticks. The two text watchers enable the register button, and submitRegister validates the
 * fields, locks the inputs and sends the request. onSuccess stores the account in preferences, app
 * user info and the database, sends a local broadcast and finishes the activity. onFailure and
 * onError unlock the inputs again.
 */
package com.gavin.memedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gavin.memedia.db.UserDao;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.api.RegisterVerifyCodeApi;
import com.gavin.memedia.http.api.UserRegisterInterface;
import com.gavin.memedia.http.model.reponse.UserBaseInfo;
import com.gavin.memedia.model.UserInfoBean;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.OperatorUtils;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.ToastUtils;

/**
 * 注册用的Fragment
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener, RegisterVerifyCodeApi.RegisterVerifyCodeListener, UserRegisterInterface.UserRegisterCallback {

    /**
     * Argument key set by newInstance; onCreate reads it and onCreateView uses the value to
     * prefill the phone field.
     */
    public static final String USERNAME_EXTRA = "com.example.memedia.username_extra";
    /**
     * Action of the local broadcast sent after a successful registration; createDoneFilter and
     * RegisterDoneReceiver both match on it.
     */
    private static final String ACTION_REGISTER_DONE = "action_register_done";

    /**
     * These fields are package-private because CodeTextWatcher, UserNameTextWatcher and the
     * countdown handler read and change them directly.
     */
    EditText userNameInput;
    private EditText phoneInput;
    EditText codeInput;
    View registerButton;
    TextView getCodeView;
    /**
     * The tick RegisterCountdownHandler handles; it ignores any other what.
     */
    static final int MSG_COUNTDOWN_TICK = 13;
    private String username;
    /**
     * One minute, which startCountdown turns into 60 seconds.
     */
    private static final int COUNTDOWN_MINUTES = 1;
    /**
     * Set to minutes × 60 by startCountdown.
     */
    int countdownSeconds;

    /**
     * RegisterCountdownHandler keeps a hard reference to this fragment for as long as a tick is
     * queued.
     */
    Handler countdownHandler = new RegisterCountdownHandler(this);

    /**
     * Added to codeInput in onCreateView; together with userNameWatcher it is the only thing that
     * enables the register button before a submit.
     */
    private TextWatcher codeWatcher = new CodeTextWatcher(this);

    private TextWatcher userNameWatcher = new UserNameTextWatcher(this);

    /**
     * Storing the name in the fragment arguments lets it survive when the system recreates the
     * fragment; onCreate reads it back.
     */
    public static RegisterFragment newInstance(String userName) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putString(USERNAME_EXTRA, userName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, username stays null and the phone field is left empty.
        if (getArguments() != null) {
            username = getArguments().getString(USERNAME_EXTRA);
        }
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, null);
        userNameInput = (EditText) view.findViewById(R.id.et_user_name);
        userNameInput.addTextChangedListener(userNameWatcher);
        phoneInput = (EditText) view.findViewById(R.id.user_phone);
        if (!TextUtils.isEmpty(username)) {
            phoneInput.setText(username);
        }
        codeInput = (EditText) view.findViewById(R.id.password);
        codeInput.addTextChangedListener(codeWatcher);
        registerButton = view.findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        // Starts disabled; the two watchers enable it once a 6-character code and a user name are
        // both entered.
        registerButton.setEnabled(false);
        getCodeView = (TextView) view.findViewById(R.id.get_code);
        getCodeView.setOnClickListener(this);
        view.findViewById(R.id.aggrement_tv).setOnClickListener(this);
        return view;
    }

    /**
     * Only the three text fields are toggled; getCodeView and registerButton are handled by each
     * caller.
     */
    private void setInputsEnabled(boolean enabled) {
        codeInput.setEnabled(enabled);
        phoneInput.setEnabled(enabled);
        userNameInput.setEnabled(enabled);
    }

    /**
     * The phone must be non-empty and valid before a code is requested. Once requested, the
     * get-code view stays disabled until RegisterCountdownHandler counts down to zero.
     */
    private void requestCode() {
        if (!CommonUtils.hasText(phoneInput)) {
            ToastUtils.showShortToast(getActivity(), R.string.username_is_empty);
        } else if (!OperatorUtils.isValidPhone(phoneInput.getText().toString())) {
            ToastUtils.showShortToast(getActivity(), R.string.phoneno_not_valid);
        } else {
            // Focus moves to the code field as soon as the request goes out, so the user can type
            // the code straight away.
            codeInput.requestFocus();
            RegisterVerifyCodeApi verifyCodeApi = new RegisterVerifyCodeApi(context);
            verifyCodeApi.setListener(this);
            verifyCodeApi.requestVerifyCode(phoneInput.getText().toString());
            // Disabled before any response arrives, so a second tap cannot send another request;
            // onError turns it back on.
            getCodeView.setEnabled(false);
        }
    }

    /**
     * The first failing check wins: an empty phone, then an empty code, then an invalid phone,
     * then a code that is not six digits. For example, an empty phone with code "12" shows only
     * the empty-phone toast.
     */
    private void submitRegister() {
        if (!CommonUtils.hasText(phoneInput)) {
            ToastUtils.showShortToast(getActivity(), R.string.username_is_empty);
        } else if (!CommonUtils.hasText(codeInput)) {
            ToastUtils.showShortToast(getActivity(), R.string.code_is_empty);
        } else if (!OperatorUtils.isValidPhone(phoneInput.getText().toString())) {
            ToastUtils.showShortToast(getActivity(), R.string.phoneno_not_valid);
        } else if (!CommonUtils.isSixDigits(codeInput.getText().toString())) {
            ToastUtils.showShortToast(getActivity(), R.string.code_not_valid);
        } else {
            // the hint is shown, but registration still goes on
            if (!CommonUtils.hasText(userNameInput)) {
                ToastUtils.showShortToast(getActivity(), R.string.register_username_error_hint);
            }
            //register
            setInputsEnabled(false);
            registerButton.setEnabled(false);
            UserRegisterInterface registerApi = new UserRegisterInterface(getActivity());
            registerApi.setCallback(this);
            registerApi.registerUser(phoneInput.getText().toString(),codeInput.getText().toString(), userNameInput.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        // The event for each button is reported even when validation fails, because submitRegister
        // and requestCode only show a toast and return.
        switch (v.getId()) {
            case R.id.btn_register:
                submitRegister();
                UserActionReporter.getInstance(context)
                        .reportEvent20000304();
                break;
            case R.id.aggrement_tv:
                Navigator.getNavigator(context).openAgreement(context);
                break;
            case R.id.get_code:
                requestCode();
                UserActionReporter.getInstance(context)
                        .reportEvent20000303();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCodeSent() {
        // Runs only after the code request succeeds, so a failed request never starts the
        // countdown.
        startCountdown(COUNTDOWN_MINUTES);
    }

    private void startCountdown(int minutes) {
        // With COUNTDOWN_MINUTES = 1 this gives 60, and the first tick is delivered 1000 ms later.
        countdownSeconds = minutes * 60;
        ToastUtils.showShortToast(context, R.string.getcode_success);
        countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
    }

    /**
     * Shows the server message and unlocks the inputs and the get-code view. The register button
     * stays off until a watcher enables it again.
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        ToastUtils.showShortToast(context, errorMsg);
        setInputsEnabled(true);
        getCodeView.setEnabled(true);
        registerButton.setEnabled(false);
    }

    @Override
    public void onSuccess(UserBaseInfo info) {
        // Pending ticks are dropped first so the handler no longer holds this fragment once the
        // activity finishes.
        countdownHandler.removeMessages(MSG_COUNTDOWN_TICK);

        // The phone text is the account; it is saved under the "memeia_username" preference and
        // used as the database key.
        String account = phoneInput.getText().toString();
        // 保存到SharedPrefs
        PreferencesHelper.putValue(getActivity(), "memeia_username", account);

        UserInfoBean userInfoBean = UserInfoBean.getInstanceFromHttpUser(info);
        AppUtils.setUserInfo(context, userInfoBean);

        // 保存到DB
        UserDao.saveUser(account, info);

        // The broadcast goes out before finish(), so receivers registered with createDoneFilter
        // learn of the registration before this screen closes.
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(createDoneIntent());
        getActivity().finish();
    }

    /**
     * Unlike onError, the register button is turned back on, because the fields still hold values
     * that passed validation.
     */
    @Override
    public void onFailure(int code, String msg) {
        ToastUtils.showShortToast(getActivity(), msg);
        setInputsEnabled(true);
        registerButton.setEnabled(true);
    }

    private Intent createDoneIntent() {
        Intent intent = new Intent();
        intent.setAction(ACTION_REGISTER_DONE);
        return intent;
    }

    public static IntentFilter createDoneFilter() {
        return new IntentFilter(ACTION_REGISTER_DONE);
    }

    /**
     * Subclasses supply onRegisterDone; onReceive checks the action so that intents with any other
     * action are ignored even if the receiver is registered with a wider filter.
     */
    public static abstract class RegisterDoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), ACTION_REGISTER_DONE)) {
                onRegisterDone();
            }
        }

        public abstract void onRegisterDone();
    }

}
