package com.gavin.memedia.http.model.request;

/**
 * 修改用户信息
 */
public class HttpUserInfoUpdateRequest extends MMRequest {


    /**
     * 头像path, 为null表示不用修改，接收到的是新的头像地址path
     */
    public String userAvatar;

    /**
     * 用户名, 如果不用修改传null
     */
    public String userName;

    /**
     * 生日, 0 表示不修改，接收到是long型13位的（yyyyMMddhhmmss）
     */
    public String birthday;

    /**
     * 喜欢的视频类型, 0表示不需要更改 多项用逗号隔开，前后不加逗号
     * 如：“1,2,4,5,6”
     */
    public String advertsLike;

    /**
     * 性别，0未指定1男2女
     */
    public int gender;


    /**
     * 0:未指定
     */
    public static final int GENDER_UN_KNOW = 0;

    /**
     * Values for gender; an unset int field stays 0, which is GENDER_UN_KNOW, so an unchosen
     * gender is sent as unspecified.
     */
    public static final int GENDER_MALE = 1;

    public static final int GENDER_FEMALE = 2;

}
