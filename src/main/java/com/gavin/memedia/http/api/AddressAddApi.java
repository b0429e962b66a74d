/*
 * Sends a save-address request to the account endpoint and reports the outcome through an
 * AddressAddListener. One AddressAddResponseHandler is built in the constructor and reused for
 * every saveAddress call. That handler reads the package-private listener field when the response
 * arrives, so a listener set after sending still gets the result.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.http.model.request.HttpAddressAddRequest;

/**
 * @see MMResponse
 */
public class AddressAddApi extends RequestSender<HttpAddressAddRequest>
{

    private static final String ADDRESS_ADD_PATH = "/Account/saveUserAdderss";
    /**
     * Created once per instance and shared by all saveAddress calls.
     */
    private MMResponseHandler<MMResponse> handler;
    AddressAddListener listener;

    public void setListener(AddressAddListener addressAddListener)
    {
        listener = addressAddListener;
    }

    public AddressAddApi(Context context)
    {
        super(context);
        handler = new AddressAddResponseHandler(this, MMResponse.class, context);
    }

    public void saveAddress(HttpAddressAddRequest request)
    {
        sendRequest("/Account/saveUserAdderss", request, handler);
    }


    public static interface AddressAddListener
    {

        public abstract void onFailure(String s);

        public abstract void onSuccess();
    }
}
