/*
 * ActiveAndroid row linking a user to an advert key with a count of valid times and an advert
 * type; mUserKey is stored in the phone column.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "user_advert")
public class UserAdvert extends Model {

    @Column(name = "phone")
    public String mUserKey;

    @Column(name = "advert_key")
    public int mAdvertKey;

    @Column(name = "valid_times")
    public int mValidTimes;

    @Column(name = "advert_type")
    public int mAdvertType;
}
