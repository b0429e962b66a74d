/*
 * Reads and writes the level record of the logged-in user, with one row per userToken as returned
 * by AppUtils.getToken2. When no user is logged in, every method returns null and leaves the
 * database untouched. Each write method looks up the row, creates one for this token if it is
 * missing, overwrites some fields and saves. saveUserLevelFromResponse copies all fields of a
 * server response, while updateUserLevel and updateUserStats change only the level or only the
 * four attack and heal values.
 */
package com.gavin.memedia.db;

import android.content.Context;

import com.activeandroid.query.Select;
import com.gavin.memedia.http.model.reponse.HttpUserGradeResponse;
import com.gavin.memedia.model.UserLevel;
import com.gavin.memedia.util.AppUtils;

public class UserLevelDao {

    /**
     * 更新用户等级数据至数据库中。
     * @param context context
     * @param response
     * @return
     */
    public static UserLevel saveUserLevelFromResponse(Context context, HttpUserGradeResponse response) {
        UserLevel userLevel = null;
        // A null response, or a logged-out user, returns null and writes nothing.
        if (response != null) {
            if (AppUtils.isLoggedIn(context)) { // 已登录用户
                userLevel = new Select().from(UserLevel.class).where("userToken=?",
                        AppUtils.getToken2(context)).executeSingle();
                if (userLevel == null) {
                    userLevel = new UserLevel();
                    userLevel.userToken = AppUtils.getToken2(context);
                }
                userLevel.curExp = response.curExp;
                userLevel.accumulatedAtk = response.accumulatedAtk;
                userLevel.accumulatedHeal = response.accumulatedHeal;
                userLevel.basicAtk = response.basicAtk;
                userLevel.commentCnt = response.commentCnt;
                userLevel.nextExp = response.nextExp;
                userLevel.topicCnt = response.topicCnt;
                userLevel.level = response.level;
                userLevel.basicHeal = response.basicHeal;
                userLevel.totalAtk = response.totalAtk;
                userLevel.totalHeal = response.totalHeal;
                userLevel.curHp = response.curHp;
                userLevel.extra = response.extra;
                userLevel.save();
            }
        }
        return userLevel;
    }

    /**
     * 更新用户等级到数据库中
     * @param context
     * @param level
     * @return
     */
    public static UserLevel updateUserLevel(Context context, int level) {
        UserLevel userLevel = null;
        // Levels of zero or below are ignored; for example, updateUserLevel(context, 0) returns
        // null and saves nothing.
        if (level > 0) {
            if (AppUtils.isLoggedIn(context)) { // 已登录用户
                userLevel = new Select().from(UserLevel.class).where("userToken=?",
                        AppUtils.getToken2(context)).executeSingle();
                if (userLevel == null) {
                    // A row created here gets only the token and the level. Its other stats keep
                    // UserLevel's defaults until a later full save.
                    userLevel = new UserLevel();
                    userLevel.userToken = AppUtils.getToken2(context);
                }
                userLevel.level = level;
                userLevel.save();
            }
        }
        return userLevel;
    }

    public static UserLevel updateUserStats(Context context, int basicAtk, int basicHeal, int totalAtk, int totalHeal) {
        UserLevel userLevel = null;
        if (AppUtils.isLoggedIn(context)) {
            userLevel = new Select().from(UserLevel.class).where("userToken=?",
                    AppUtils.getToken2(context)).executeSingle();
            if (userLevel == null) {
                userLevel = new UserLevel();
                userLevel.userToken = AppUtils.getToken2(context);
            }
            // Only these four values are replaced; the level, experience and other fields keep
            // their stored values.
            userLevel.basicAtk = basicAtk;
            userLevel.basicHeal = basicHeal;
            userLevel.totalAtk = totalAtk;
            userLevel.totalHeal = totalHeal;

            userLevel.save();
        }
        return userLevel;
    }

    /**
     * 取得用户等级数据
     * @param context
     * @return
     */
    public static UserLevel getUserLevel(Context context) {
        // Returns null both when the user is logged out and when no row exists for the token, so
        // the result alone cannot tell these cases apart.
        UserLevel userLevel = null;

        if (AppUtils.isLoggedIn(context)) { // 已登录用户
            userLevel = new Select().from(UserLevel.class).where("userToken=?",
                    AppUtils.getToken2(context)).executeSingle();
        }

        return userLevel;
    }
}
