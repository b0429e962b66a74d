/*
 * Profile data: avatar, name, birthday, gender and a list of liked advert types.
 */
package com.gavin.memedia.http.model.reponse;

import java.util.List;

public class HttpUserInfo extends MMResponse {
    public static final int GENDER_UNKOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    public List<UserAdvertsLikeInfo> advertsLikeInfo;

    /**
     * 用户头像
     */
    public String userAvatar;

    public String userName;

    /**
     * 生日，yyyyMMdd格式，如：20120304
     */
    public long birthday;

    /**
     * < 0，1，2 >
     * 0=未知，1=男，2=女
     */
    public int gender;

    /**
     * Inner rather than static, so instances need an enclosing HttpUserInfo. Pairs an advert type
     * code with its name.
     */
    public class UserAdvertsLikeInfo {
        public int adType;
        public String adTypeName;
    }

}
