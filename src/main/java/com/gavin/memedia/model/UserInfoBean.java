/*
 * Session view of a user (name, token, avatar URL) built only through two factories: one from the
 * stored User row, decrypting its token, and one from the server's UserBaseInfo. Both return null
 * for null input and keep the avatar only when it is a URL.
 */
package com.gavin.memedia.model;

import android.text.TextUtils;

import com.gavin.memedia.db.UserDao;
import com.gavin.memedia.http.model.reponse.UserBaseInfo;
import com.gavin.memedia.util.CommonUtils;

public class UserInfoBean {

    private String mToken;


    public String getUserAvatarUrl() {
        return mUserAvatarUrl;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserName() {
        return mUserName;
    }

    private String mUserAvatarUrl;
    private String mUserName;

    private UserInfoBean() {
    }

    public void setUserAvatarUrl(String mUserAvatarUrl) {
        this.mUserAvatarUrl = mUserAvatarUrl;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public static UserInfoBean getInstanceFromDBUser(User user) {
        if (user == null) return null;
        // A token that decrypts to empty makes the stored user count as absent and yields null.
        String token = UserDao.decryptToken(user.mToken);
        if (TextUtils.isEmpty(token)) return null;
        UserInfoBean ui = new UserInfoBean();
        ui.mUserName = user.userName;
        ui.mToken = token;
        if (CommonUtils.isUrl(user.userAvatarId)) ui.mUserAvatarUrl = user.userAvatarId;
        return ui;
    }

    public static UserInfoBean getInstanceFromHttpUser(UserBaseInfo user) {
        if (user == null) return null;
        UserInfoBean ui = new UserInfoBean();
        ui.mUserName = user.userName;
        // The server token is taken as given, with no decryption or emptiness check.
        ui.mToken = user.userToken;
        if (CommonUtils.isUrl(user.userAvatarUrl)) ui.mUserAvatarUrl = user.userAvatarUrl;
        return ui;
    }
}
