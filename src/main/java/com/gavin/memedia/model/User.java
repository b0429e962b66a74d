/*
 * ActiveAndroid row for the user's profile. UserInfoBean decrypts mToken through UserDao before
 * use, so the Token column holds the encrypted form, and it keeps userAvatarId as an avatar only
 * when the value is a URL.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "User")
public class User extends Model {

    // 用户姓名
    @Column(name = "userName")
    public String userName;

    // token
    @Column(name = "Token")
    public String mToken;

    @Column(name = "Phone")
    public String mPhone;

    // 头像
    @Column(name = "userAvatarId")
    public String userAvatarId;

    @Column(name = "gender")
    public int gender;

    @Column(name = "birthday")
    public long birthday;
}
