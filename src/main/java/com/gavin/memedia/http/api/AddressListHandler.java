/*
 * Turns a parsed address-list reply into callbacks on the listener held by an
 * AddressHttpInterface. A zero result code with at least one address yields onSuccess with that
 * list, any other reply yields onFail(-1), and transport errors pass their own code to onFail.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpAddressList;

class AddressListHandler extends MMResponseHandler<HttpAddressList> {

    final AddressHttpInterface listener;

    AddressListHandler(AddressHttpInterface listener, Class<HttpAddressList> clazz, Context context) {
        super(clazz, context);
        this.listener = listener;
    }

    @Override
    public void onParsed(int statusCode, Header[] headers, HttpAddressList httpAddressList) {
        // An empty address list counts as a failure even when resultCode is 0, so onSuccess only
        // ever receives a list with one or more entries.
        if (httpAddressList.header.resultCode == 0 &&
                httpAddressList.queryAddress.size() > 0) {
            if (null != listener.listener) {
                listener.listener.onSuccess(httpAddressList.queryAddress);
            }
        } else {
            if (null != listener.listener) {
                listener.listener.onFail(-1);
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        // Each callback is guarded, so when no listener is set on the AddressHttpInterface the
        // outcome is dropped.
        if (null != listener.listener) {
            listener.listener.onFail(code);
        }
    }
}
