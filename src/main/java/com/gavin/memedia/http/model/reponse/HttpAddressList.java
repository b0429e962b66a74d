/*
 * Holds a list of addresses, each pairing an integer id with a name.
 */
package com.gavin.memedia.http.model.reponse;

import java.util.List;

public class HttpAddressList extends MMResponse {

    public List<Address> queryAddress;

    public static class Address {
        public int id;
        public String name;
    }

}
