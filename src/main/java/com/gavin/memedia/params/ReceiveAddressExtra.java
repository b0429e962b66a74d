/*
 * Serializable payload for the address manager page carrying a selected address and a mode, where
 * MODE_ADD is 1 and MODE_EDIT is 2. The mode is set through the constructor or setMode; the
 * default constructor leaves it at 0, which matches neither constant.
 */
package com.gavin.memedia.params;

import com.gavin.memedia.http.model.reponse.HttpUserAddressSearchResult;

public class ReceiveAddressExtra implements Extra {

    public static final int MODE_ADD = 1;
    public static final int MODE_EDIT = 2;

    /**
     * The same key string as IndexExtra.KEY.
     */
    public static final String KEY = "extra_key";

    private static final long serialVersionUID = -2744470869804617692L;
    private HttpUserAddressSearchResult.UserAddress address;
    // 1新增 2修改
    private int mode; 

    public ReceiveAddressExtra() {

    }

    public ReceiveAddressExtra(int mode) {
        this.mode = mode;
    }

    public void setAddress(HttpUserAddressSearchResult.UserAddress address) {
        this.address = address;
    }

    public HttpUserAddressSearchResult.UserAddress getAddress() {
        return address;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

}
