/*
 * Stores users by phone number and keeps each auth token only in encrypted form, using CryptoUtil
 * with the class's key. getDecryptedToken and decryptToken turn the token back into plain text
 * when it is read. The name and avatar can also be changed in place by direct SQL updates keyed by
 * phone.
 */
package com.gavin.memedia.db;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.gavin.memedia.http.model.reponse.UserBaseInfo;
import com.gavin.memedia.model.User;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.CryptoUtil;
import com.gavin.memedia.util.log.Logger;

public class UserDao {

    /**
     * 加密密钥
     */
    private static final String ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";

    public static String getDecryptedToken(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            User user = new Select().from(User.class).where("Phone=?", phone).executeSingle();
            if (user != null) {
                return decryptToken(user.mToken);
            }
        }
        // The empty string is returned for an empty phone, for an unknown user, and for a token
        // that fails to decrypt.
        return "";
    }

    public static User getUserByPhone(String phone) {
        User user = new Select().from(User.class).where("Phone=?", phone).executeSingle();
        return user;
    }

    public static void saveUser(String phone, UserBaseInfo userBaseInfo) {
        Logger.debug(userBaseInfo.toString());
        // Reuses the existing row for this phone or creates a new one, so a repeated save updates
        // the row instead of adding a second one.
        User user = new Select().from(User.class).where("Phone=?", phone).executeSingle();
        if (user == null) {
            user = new User();
        }
        user.mPhone = phone;
        user.mToken = encryptToken(userBaseInfo.userToken);
        user.userName = userBaseInfo.userName;
        user.gender = userBaseInfo.gender;
        user.birthday = userBaseInfo.birthday;
        // The avatar is replaced only when the new value passes CommonUtils.isUrl; otherwise the
        // stored avatar is kept.
        if (CommonUtils.isUrl(userBaseInfo.userAvatarUrl)) {
            user.userAvatarId = userBaseInfo.userAvatarUrl;
        }
        // If encryption failed, encryptToken returned an empty string and nothing is written, so
        // any earlier row stays unchanged.
        if (!TextUtils.isEmpty(user.mToken)) {
            user.save();
        }
    }

    /**
     * 加密Token
     * @param token 加密前的Token
     * @return 加密后的Token
     */
    private static String encryptToken(String token) {
        String encrypted = "";
        try {
            encrypted = CryptoUtil.encrypt(ENCRYPTION_KEY, token);
        } catch (Exception e) {
            encrypted = "";
        }
        return encrypted;
    }

    /**
     * 解密Token
     * @param token 加密后的Token
     * @return 解密后的Token
     */
    public static String decryptToken(String token) {
        String decrypted = "";
        try {
            decrypted = CryptoUtil.decrypt(ENCRYPTION_KEY, token);
        } catch (Exception e) {
            decrypted = "";
        }
        return decrypted;
    }

    public static void updateAvatarId(String phone, String avatarId) {
        // Updates every row with this phone directly in SQL; no row is created when none matches.
        new Update(User.class).set("userAvatarId=?", avatarId).where("Phone=?", phone).execute();
    }

    /**
     * 更新指定手机号的用户的用户名称。
     * @param phone 用户手机号
     * @param name 用户新名称
     */
    public static void updateUserName(String phone, String name) {
        new Update(User.class).set("userName=?", name).where("Phone=?", phone).execute();
    }
}
