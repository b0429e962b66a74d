/*
 * Passes PersonalInfoFragment's address search result on to its handler.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.SearchAddressInterface;
import com.gavin.memedia.http.model.reponse.HttpUserAddressSearchResult;

class UserAddressCallback implements SearchAddressInterface.SearchAddressCallback {
    final PersonalInfoFragment fragment;

    UserAddressCallback(PersonalInfoFragment personalinfofragment) {
        fragment = personalinfofragment;
    }

    public void onSearchAddress(HttpUserAddressSearchResult result)
    {
        // A missing or empty list still counts as success. It only clears hasAddress, so the
        // address row opens the editor.
        if(result.address == null || result.address.size() <= 0)
            fragment.hasAddress = false;
        fragment.addressStatus = 1;
        fragment.statusHandler.sendEmptyMessage(1);
    }

    public void onFailure(int code, String s)
    {
        // A failure sets status 2 and still posts the message, so the handler can close the page.
        fragment.addressStatus = 2;
        fragment.statusHandler.sendEmptyMessage(1);
    }

    public void onFinish()
    {
    }
}
