/*
 * Holds a reward recipient's name, phones, postcode and address as an ActiveAndroid row and
 * formats the address three ways. getAddressForEdit joins province, city and district;
 * getAddressForUI builds on it by adding the street address, and getAddressForHttpRequest
 * serializes the four address parts as a JSON string.
 */
package com.gavin.memedia.model;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.gavin.memedia.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "RewardReceiver")
public class RewardReceiver extends Model {

    public String getAddressForUI() {
        // When province, city or district is missing, the whole UI address is empty, even if the
        // street address is set.
        if (TextUtils.isEmpty(getAddressForEdit())) {
            return "";
        } else {
            return getAddressForEdit() + " " + address;
        }
    }

    public String getAddressForEdit() {
        if (province != null && city != null && district != null) {
            StringBuilder sb = new StringBuilder();
            // Equal province and city names are written once; e.g. "A","A","D" gives "A D", while
            // "A","B","D" gives "A B D".
            if (province.equals(city)) {
                sb.append(province);
            } else {
                sb.append(province).append(" ").append(city);
            }
            sb.append(" ").append(district);
            return sb.toString();
        }
        return "";
    }

    public String getAddressForHttpRequest() {
        // Android's JSONObject drops a key whose value is null, so missing parts are absent from
        // the JSON rather than sent as null.
        JSONObject root = new JSONObject();
        try {
            root.put("province", province);
            root.put("city", city);
            root.put("district", district);
            root.put("address", address);
        } catch (JSONException e) {
            Logger.e("construct address params error...");
        }
        return root.toString();
    }

    @Column(name = "province")
    public String province;

    @Column(name = "city")
    public String city;

    @Column(name = "district")
    public String district;

    @Column(name = "addressRoom")   // 小区门牌
    public String address;

    @Column(name = "addresssDistrict")
    public String addresssDistrict;

    @Column(name = "name")
    public String name;

    @Column(name = "phone")
    public String phone;

    @Column(name = "userPhone")
    public String userPhone;

    @Column(name = "postCode")
    public String postCode;

    /**
     * Not annotated as a column, so it is not stored in the table.
     */
    public long userAddressKey;
}
