package com.gavin.memedia.db;

import com.activeandroid.query.Select;
import com.gavin.memedia.model.UserAdvert;
import com.gavin.memedia.util.log.Logger;

/**
 * Per phone, advert key and advert type play counts, used to cap how often an advert is shown.
 */
public class UserAdvertDao {

    /**
     * Whether this advert's valid play times are below the given limit.
     * @param phone user phone
     * @param advertKey
     * @param advertType
     * @param validTimes
     * @return if advert key and advert type and phone number is not exit in db , return true; otherwize ,
     * if valid times < validTimes , return true too.
     */
    public static boolean canShowAdvert(int advertKey, int advertType, String phone, int validTimes) {
        UserAdvert userAdvert = new Select().from(UserAdvert.class).where(
                "phone=? and advert_key=? and advert_type=?", phone, advertKey, advertType).executeSingle();
        // No row means no counted play yet, so the advert can show. With validTimes 3, counts 0 to
        // 2 allow it and 3 blocks it.
        return userAdvert == null || userAdvert.mValidTimes < validTimes;
    }

    public static void recordAdvertPlay(int advertKey, int advertType, String phone, int currentPosition, int playTime, int limitTime) {
        Logger.debug("advertKey = " + advertKey + ", advertType= " + advertType);
        Logger.debug("playTime = " + playTime + ", limitTime = " + limitTime);
        // Only plays that reach the limit are counted. For example, playTime 14 with limitTime 15
        // records nothing.
        if (playTime >= limitTime) {
            UserAdvert userAdvert = new Select().from(UserAdvert.class).where(
                    "phone=? and advert_key=? and advert_type=?", phone, advertKey, advertType).executeSingle();
            if (userAdvert == null) {
                userAdvert = new UserAdvert();
                userAdvert.mAdvertKey = advertKey;
                userAdvert.mAdvertType = advertType;
                userAdvert.mUserKey = phone;
                // Starts at 0 so the increment below makes the first recorded play 1.
                userAdvert.mValidTimes = 0;
            }
            userAdvert.mValidTimes++;
            userAdvert.save();
        }
    }
}
