/*
 * Phone-and-code login screen. requestVerifyCode checks the phone and asks for a code. onCodeSent
 * starts a one-minute countdown whose ticks pass through CountdownTask and CountdownHandler back
 * to getCodeView. submitLogin checks both fields and calls UserLoginApi, and onSuccess stores the
 * user and, when a requester id was supplied, broadcasts login-done locally before finishing the
 * activity. An error code of -1 from the code request opens registration, and LoginDoneCallback
 * turns a finished registration into the same broadcast.
 */
package com.gavin.memedia;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gavin.memedia.db.UserDao;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.api.LoginVerifyCodeApi;
import com.gavin.memedia.http.api.UserLoginApi;
import com.gavin.memedia.http.model.reponse.UserLogin;
import com.gavin.memedia.model.UserInfoBean;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.OperatorUtils;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.ToastUtils;

import java.util.Timer;

public class LoginFragment extends BaseFragment implements View.OnClickListener, UserLoginApi.LoginListener,
        LoginVerifyCodeApi.LoginVerifyCodeListener {

    private static final int TYPE_DEFAULT = 1;

    /**
     * The two keys differ. EXTRA_LOGIN_REQUESTER_ID carries the id into the fragment's arguments,
     * and EXTRA_BROAD_REQUESTER_ID carries it out on the login-done broadcast that
     * LoginDoneReceiver reads.
     */
    private static final String EXTRA_LOGIN_REQUESTER_ID = "extra_login_requester_id";
    private static final String EXTRA_BROAD_REQUESTER_ID = "extra_broad_requester_id";
    private static final String ACTION_LOGIN_DONE = "action_login_done";

    private EditText phoneEdit;
    private EditText passwordEdit;
    /**
     * These are package-private so PasswordWatcher and CountdownHandler, which are separate
     * classes, can reach the button, the code view and the remaining seconds.
     */
    Button loginButton;
    TextView getCodeView;
    int countdownSeconds;
    /**
     * Opaque id from newInstance that is echoed back on the broadcast. When it is null or empty,
     * no broadcast is sent.
     */
    String requesterId;

    /**
     * Created on first use in startCountdown, and cancelled and set to null by CountdownHandler
     * when the count runs out.
     */
    Timer countdownTimer;
    /**
     * After registration finishes, LoginDoneCallback treats it as a finished login. It is passed
     * in onCreate() and again in onDestroy(), so both calls must keep using this same instance.
     */
    private RegisterFragment.RegisterDoneReceiver loginDoneReceiver = new LoginDoneCallback(this);

    @SuppressLint("HandlerLeak")
    Handler countdownHandler = new CountdownHandler(this);
    private TextWatcher passwordWatcher = new PasswordWatcher(this);

    public static LoginFragment newInstance(String requestId) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_LOGIN_REQUESTER_ID, requestId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            requesterId = getArguments().getString(EXTRA_LOGIN_REQUESTER_ID);
        }

        // The receiver stays registered for the fragment's whole life, so a registration opened
        // from onError can still complete this login.
        LocalBroadcastManager.getInstance(context).registerReceiver(loginDoneReceiver, RegisterFragment.createDoneFilter());
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loginDoneReceiver);
        super.onDestroy();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_login, null);

        phoneEdit = (EditText) view.findViewById(R.id.user_phone);
        passwordEdit = (EditText) view.findViewById(R.id.password);
        passwordEdit.addTextChangedListener(passwordWatcher);

        loginButton = (Button) view.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        // The button starts disabled. PasswordWatcher enables it only while the code field passes
        // isSixDigits.
        loginButton.setEnabled(false);

        getCodeView = (TextView) view.findViewById(R.id.get_code);
        getCodeView.setOnClickListener(this);
        return view;
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                submitLogin();
                UserActionReporter.getInstance(context).reportEvent20000306();
                break;
            case R.id.get_code:
                requestVerifyCode();
                UserActionReporter.getInstance(context).reportEvent20000305();
                break;
        }
    }

    private void setInputsEnabled(boolean enabled) {
        // The argument works in reverse. true disables the phone field, code field and login
        // button, and false enables them, which matches the calls in submitLogin and onError2.
        phoneEdit.setEnabled(!enabled);
        passwordEdit.setEnabled(!enabled);
        loginButton.setEnabled(!enabled);
    }

    private void submitLogin() {
        // The checks run in order and stop at the first failure, each with its own toast: empty
        // phone, empty code, invalid phone, then a code that is not six digits.
        if (!CommonUtils.hasText(phoneEdit)) {
            ToastUtils.showShortToast(context, R.string.username_is_empty);
            return;
        }

        if (!CommonUtils.hasText(passwordEdit)) {
            ToastUtils.showShortToast(context, R.string.code_is_empty);
            return;
        }

        if (!OperatorUtils.isValidPhone(phoneEdit.getText().toString())) {
            ToastUtils.showShortToast(context, R.string.phoneno_not_valid);
            return;
        }

        if (!CommonUtils.isSixDigits(passwordEdit.getText().toString())) {
            ToastUtils.showShortToast(context, R.string.code_not_valid);
            return;
        }

        // Inputs stay disabled until onError2. On success the activity finishes, so they are
        // never re-enabled.
        setInputsEnabled(true);
        new UserLoginApi(context).loginWithVerifyCode(phoneEdit.getText().toString(),
                passwordEdit.getText().toString(), this);
    }

    private void requestVerifyCode() {
        if (!CommonUtils.hasText(phoneEdit)) {
            ToastUtils.showShortToast(context, R.string.username_is_empty);
            return;
        }

        if (!OperatorUtils.isValidPhone(phoneEdit.getText().toString())) {
            ToastUtils.showShortToast(context, R.string.phoneno_not_valid);
            return;
        }

        // The code button stays disabled from here until onError enables it again or the countdown
        // ends.
        passwordEdit.requestFocus();
        LoginVerifyCodeApi api = new LoginVerifyCodeApi(context);
        api.setListener(this);
        api.requestVerifyCode(phoneEdit.getText().toString());
        getCodeView.setEnabled(false);
    }

    /**
     * The parameter is in minutes, so onCodeSent's 1 gives 60 seconds. The task runs at once and
     * then every 1000 ms.
     */
    private void startCountdown(int minute) {
        countdownSeconds = minute * 60;
        ToastUtils.showShortToast(context, R.string.getcode_success);

        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        countdownTimer.schedule(new CountdownTask(this), 0, 1000);
    }

    @Override
    public void onSuccess(UserLogin userInfo) {
        // The phone is read back from the field, not from the response. It is saved under a
        // preference key and passed to UserDao together with the returned base info.
        String phoneNumber = phoneEdit.getText().toString();
        PreferencesHelper.putValue(context, "memeia_username", phoneNumber);
        AppUtils.setUserInfo(context, UserInfoBean.getInstanceFromHttpUser(userInfo.baseInfo));

        // save user info to database
        UserDao.saveUser(phoneNumber, userInfo.baseInfo);

        if (!TextUtils.isEmpty(requesterId)) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(createLoginDoneIntent());
        }

        getActivity().finish();
    }

    @Override
    public void onError2(int errorCode, String errorMsg) {
        setInputsEnabled(false);
        ToastUtils.showShortToast(context, errorMsg);
    }

    @Override
    public void onCodeSent() {
        startCountdown(1);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        getCodeView.setEnabled(true);
        // -1 is the only code here that opens registration with the typed phone instead of showing
        // the server's message.
        if (errorCode == -1) {
            Navigator.getNavigator(context).openRegister(context, phoneEdit.getText().toString());
        } else {
            ToastUtils.showShortToast(context, errorMsg);
        }
    }

    @Override
    public boolean onBackPressed() {
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard and then returns the base result, false, so the back press is not
        // consumed.
        if(inputMethodManager.isActive()){
            inputMethodManager.hideSoftInputFromWindow(phoneEdit.getApplicationWindowToken(), 0);
        }
        return super.onBackPressed();
    }

    /**
     * Package-private so that LoginDoneCallback sends the same broadcast. The extra holds
     * requesterId as it is when the intent is built.
     */
    final Intent createLoginDoneIntent() {
        Intent intent = new Intent();
        intent.setAction(ACTION_LOGIN_DONE);
        intent.putExtra(EXTRA_BROAD_REQUESTER_ID, requesterId);
        return intent;
    }

    public static IntentFilter createLoginDoneFilter() {
        return new IntentFilter(ACTION_LOGIN_DONE);
    }

    public static abstract class LoginDoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), ACTION_LOGIN_DONE)) {
                // Subclasses such as MainLoginReceiver compare this id with the ids they issued to
                // decide which pending action the login completes.
                onLoginDone(intent.getStringExtra(EXTRA_BROAD_REQUESTER_ID));
            }
        }

        public abstract void onLoginDone(String requesterId);
    }
}
