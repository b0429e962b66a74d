/*
 * Basic user profile returned by the server: birthday, gender, identity token, display name and
 * two avatar references.
 */
package com.gavin.memedia.http.model.reponse;

/**
 * @description: 用户基本信息.
 */

public class UserBaseInfo {

    /**
     * 生日
     */
    public long birthday;

    /**
     * 性别
     */
    public int gender;

    /**
     * 身份令牌
     */
    public String userToken;

    /**
     * 用户的名字
     */
    public String userName;

    /**
     * 用户的头像path, 带 ?&_ts=xxxx 后缀用于区别是否为新头像
     */
    public String userAvatar;

    /**
     * 个人头像地址
     */
    public String userAvatarUrl;


    @Override
    public String toString() {
        // The prefix reads BaseInfo and userAvatarUrl is left out, so the output shows only the
        // avatar path with its timestamp suffix.
        return "BaseInfo{" +
                "birthday=" + birthday +
                ", gender=" + gender +
                ", userToken='" + userToken + '\'' +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                '}';
    }
}
