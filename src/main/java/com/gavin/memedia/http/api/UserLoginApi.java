/*
 * Logs a user in by posting the login name, plus a verification code on the code path, on top of
 * the default header to /Account/UserLogin. The loginTyep field tells the server which path is
 * used: LOGIN_TYPE_CODE for loginWithVerifyCode and LOGIN_TYPE_PASSWORD for loginByName. Each call
 * creates its own LoginResponseHandler bound to the listener passed in, so concurrent logins
 * report to their own listeners and there is no setListener step.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.content.Context;

import com.gavin.memedia.http.MMHttpClient;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestHeaderBuilder;
import com.gavin.memedia.http.model.reponse.UserLogin;

import org.json.JSONObject;

public class UserLoginApi extends RequestHeaderBuilder {

    private static final String USER_LOGIN_PATH = "/Account/UserLogin";

    private static final int LOGIN_TYPE_PASSWORD = 0;

    private static final int LOGIN_TYPE_CODE = 1;

    public UserLoginApi(Context context) {
        super(context);
    }

    public void loginWithVerifyCode(String name, String code, final LoginListener listener) {
        JSONObject root = buildDefaultHeader();
        try {
            root.put("loginName", name);
            root.put("verifyCode", code);
            root.put("loginTyep", LOGIN_TYPE_CODE);
            StringEntity entity = new StringEntity(root.toString());
            MMHttpClient.postJsonAsync(context, USER_LOGIN_PATH, entity,
                    new LoginResponseHandler(listener, context));
        } catch (Exception e) {
            // listener is required: it is called without a null check, and build or post failures
            // are reported as ERROR_NETWORK with a null message.
            listener.onError2(LoginListener.ERROR_NETWORK, null);
        }
    }

    public void loginByName(String name, final LoginListener listener) {
        JSONObject root = buildDefaultHeader();
        try {
            root.put("loginName", name);
            root.put("loginTyep", LOGIN_TYPE_PASSWORD);
            StringEntity entity = new StringEntity(root.toString());
            // loginByName uses the timeout variant with 2000 and 1 as its extra arguments, while
            // loginWithVerifyCode uses the plain post.
            MMHttpClient.postJsonAsyncWithTimeout(context, USER_LOGIN_PATH, entity,
                    new LoginResponseHandler(listener, context), 2000, 1);
        } catch (Exception e) {
            listener.onError2(LoginListener.ERROR_NETWORK, null);
        }
    }

    public interface LoginListener {
        /**
         * ERROR_NETWORK covers transport errors and local build failures; ERROR_FAILED covers a
         * reply whose resultCode is non-zero.
         */
        public static final int ERROR_NETWORK = 0;
        public static final int ERROR_FAILED = 1;

        public void onSuccess(UserLogin details);

        public void onError2(int code, String msg);

    }

    private class LoginResponseHandler extends MMResponseHandler<UserLogin> {

        private LoginListener listener;

        public LoginResponseHandler(LoginListener listener, Context context) {
            super(UserLogin.class, context);
            this.listener = listener;
        }

        @Override
        public void onParsed(int statusCode, Header[] headers, UserLogin details) {
            // Success is decided by details.resultCode, while the error message comes from
            // details.header.resultText.
            if (details.resultCode == 0) {
                listener.onSuccess(details);
            } else {
                listener.onError2(LoginListener.ERROR_FAILED,
                        getErrorMessage(details.header.resultText));
            }

        }

        @Override
        public void onError(int statusCode, String errorMsg) {
            listener.onError2(LoginListener.ERROR_NETWORK, getErrorMessage(errorMsg));
        }

    }
}
