/*
 * Turns a text HTTP response into a typed MMResponse subclass and routes it to one of two abstract
 * callbacks. Each of these becomes onError with its own code: a transport failure, a body that
 * Gson cannot parse or that parses to null, and a header result code of 1 or -9. Any other result
 * reaches onParsed. An accepted header also saves the server's client code the first time one
 * arrives, and subclasses can call getErrorMessage to supply a default text when onError gets
 * none.
 */
package com.gavin.memedia.http;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.text.TextUtils;

import com.gavin.memedia.R;
import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.http.model.reponse.MMResponseHeader;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.DeviceIdFileStore;
import com.gavin.memedia.util.log.Logger;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.ParameterizedType;

public abstract class MMResponseHandler<T extends MMResponse> extends TextHttpResponseHandler {

    /**
     * Passed to onError, with a null message, when the request itself fails.
     */
    public static final int CODE_FAILURE = 1;
    /**
     * Passed to onError, with the header's result text, when checkHeader rejects the response.
     */
    public static final int CODE_SERVER_ERROR = 3;
    /**
     * Passed to onError, with a null message, when the body could not be turned into a response
     * object.
     */
    public static final int CODE_PARSE_ERROR = 100;
    private Class<T> responseClass;
    private Context context;

    public MMResponseHandler(Context context) {
        // T is read from the generic superclass, so this constructor works only when the runtime
        // class directly extends MMResponseHandler with a concrete type argument, as in new
        // MMResponseHandler<X>(ctx) {...}; otherwise the cast throws ClassCastException.
        @SuppressWarnings("unchecked")
        Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        this.responseClass = entityClass;
        this.context = context;
    }

    /**
     * Use this form when T cannot be read from the class, for example in a subclass that is itself
     * generic.
     */
    public MMResponseHandler(Class<T> responseClass, Context context) {
        this.responseClass = responseClass;
        this.context = context;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        StringBuilder detail = new StringBuilder("statusCode").append(statusCode);
        detail.append(" url: ").append(getRequestURI());
        Logger.f(detail.append(", onFailure String responseString: ").append(responseString)
                .append(", throwable: ").append(throwable).toString());

        // The status code and body are only logged, and subclasses see the fixed CODE_FAILURE with
        // a null message.
        this.onError(CODE_FAILURE, null);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        T response = null;
        try {
            // Gson returns null for an empty body and throws on malformed JSON, and both cases end
            // in the null check below.
            response = gson.fromJson(responseString, responseClass);
        } catch (Exception e) {
            StringBuilder message = new StringBuilder("url: ").append(getRequestURI()).
                    append(", onSuccess:").append(responseString);
            Logger.f(message.toString());
            Logger.f("Parse json error: " + e);
        }

        if (response == null) {
            this.onError(CODE_PARSE_ERROR, null);
            return;
        }

        // Only an accepted header reaches onParsed, and the full body is logged before it.
        if (checkHeader(response.header)) {
            StringBuilder message = new StringBuilder("url: ").append(getRequestURI()).
                    append(", onSuccess:").append(responseString);
            Logger.f(message.toString());
            this.onParsed(statusCode, headers, response);
        } else {
            Logger.f("url: " + getRequestURI() + ", onSuccess header result code error: "
                    + response.header.resultCode + "response: " + responseString);
            // The result text may be empty, in which case getErrorMessage can substitute a
            // default.
            this.onError(CODE_SERVER_ERROR, response.header.resultText);
        }
    }

    /**
     * Check response header: result codes 1 and -9 are rejected; otherwise the
     * client code is stored if none has been saved yet.
     */
    private boolean checkHeader(MMResponseHeader header) {

        if (header.resultCode == 1
                || header.resultCode == -9) {
            return false;
        }
        final String clientCode = header.clientCode;
        // The client code is written to both the device id file and the app settings only while
        // the settings hold none, so later responses never overwrite a stored code.
        if (TextUtils.isEmpty(AppUtils.getClientCode(context))) {
            if (!TextUtils.isEmpty(clientCode)) {
                DeviceIdFileStore idFileStore = new DeviceIdFileStore(context);
                idFileStore.writeId(clientCode);
                AppUtils.setClientCode(context, clientCode);
            }
        }
        return true;
    }

    public abstract void onParsed(int statusCode, Header[] headers, T response);

    public abstract void onError(int code, String message);

    /**
     * Keeps a non-empty message as it is; otherwise it picks the server-failure text when any
     * network is connected and the general failure text when none is.
     */
    protected final String getErrorMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            if (CommonUtils.isAnyNetworkConnected(context)) {
                message = context.getString(R.string.fail_with_server);
            } else {
                message = context.getString(R.string.fail);
            }
        }
        return message;
    }

}
