/*
 * Serializable payload for the receiver edit page holding a title type, a mode and an optional
 * selected address, all set through public setters after default construction.
 */
package com.gavin.memedia.params;

import com.gavin.memedia.http.model.reponse.HttpUserAddressSearchResult;

public class ReceiverEditExtra implements Extra {

    public static final String KEY = "receiver_page_title_extra";
    private static final long serialVersionUID = 782116185336333812L;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    /**
     * TYPE_ADD has the same value as TYPE_ONE, so a titleType of 1 matches both names.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_THIRD = 2;
    public static final int TYPE_FOUR = 3;
    public static final int TYPE_FIVE = 4;

    /**
     * 标题控制
     */
    private int titleType;
    private int mode;
    /**
     * 传递选中的收货地址
     **/
    private HttpUserAddressSearchResult.UserAddress address;

    public void setAddress(HttpUserAddressSearchResult.UserAddress address) {
        this.address = address;
    }

    public HttpUserAddressSearchResult.UserAddress getAddress() {
        return address;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public int getTitleType() {
        return titleType;
    }

}
