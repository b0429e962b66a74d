/*
 * Lists a user's saved addresses and formats each one either as display text or as a JSON string
 * for a request. Two constants mark default and general addresses.
 */
package com.gavin.memedia.http.model.reponse;

import com.gavin.memedia.util.log.Logger;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUserAddressSearchResult extends MMResponse {

    public static final int DEFAULT_ADDRESS = 1;
    public static final int GENERAL_ADDRESS = 0;

    public List<UserAddress> address;

    public static class UserAddress implements Serializable {
        private static final long serialVersionUID = 8351739096177922800L;
        public long userAddressKey;
        public String userName;
        public String userPhone;
        public int status;
        public String province;
        public String city;
        public String district;
        public String address;
        public String postCode;

        /**
         * Requires a non-null province, since equals is called on it; a null district or address
         * appears as the text null. Province P, city C, district D and address X give P C D X.
         * Province and city both A give A D X.
         */
        public String getAddressDetailed() {
            StringBuilder sb = new StringBuilder();
            String spacing = " ";
            sb.append(province.equals(city) ? province : (province + spacing + city));
            sb.append(spacing).append(district);
            sb.append(spacing).append(address);
            return sb.toString();
        }

        /**
         * Same as getAddressDetailed without the street part, for example P C D.
         */
        public String getAddress() {
            StringBuilder sb = new StringBuilder();
            String spacing = " ";
            sb.append(province.equals(city) ? province : (province + spacing + city));
            sb.append(spacing).append(district);
            return sb.toString();
        }

        /**
         * Builds JSON with four keys, leaving out any key whose value is null. On JSONException it
         * logs the error and still returns the partial object.
         */
        public String getAddressForHttpRequest() {
            JSONObject address = new JSONObject();
            try {
                address.put("province", this.province);
                address.put("city", this.city);
                address.put("district", this.district);
                address.put("address", this.address);
            } catch (JSONException e) {
                Logger.e("construct address params error...");
            }
            return address.toString();
        }
    }

}
