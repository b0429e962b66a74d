package com.gavin.memedia.db;

import com.activeandroid.query.Select;
import com.gavin.memedia.http.model.reponse.HttpUserAsset;
import com.gavin.memedia.model.UserAssetInfo;

/**
 * Holds the asset row for one phone and writes changes only when the caller passes that same
 * phone.
 */
public class UserAssetManager {

    private UserAssetInfo mUserAssetInfo;

    /**
     * 构造函数
     * @param phone 手机号
     */
    public UserAssetManager(String phone) {
        // The phone must not be null. The other methods call equals on the stored key.
        mUserAssetInfo = queryAssetInfo(phone);
        if (mUserAssetInfo == null) {
            mUserAssetInfo =  createAssetInfo(phone);
        }
    }

    /**
     * 根据手机号更新数据库中存储的用户资产信息
     * @param phone 手机号
     */
    public UserAssetInfo refreshAssetInfo(String phone) {
        // A different phone discards the old row and starts a new, empty one. The old user's
        // stored amounts are lost.
        if (!mUserAssetInfo.mUserKey.equals(phone)) {
            mUserAssetInfo.delete();
            mUserAssetInfo = createAssetInfo(phone);
        }
        return mUserAssetInfo;
    }

    /**
     * 创建一个空的用户资产信息对象到数据库中
     * @return
     */
    private static UserAssetInfo createAssetInfo(String phone) {
        UserAssetInfo assetInfo = new UserAssetInfo();
        assetInfo.mUserKey = phone;
        assetInfo.save();
        return assetInfo;
    }

    /**
     * save the lastest asset information of current login user.
     * @param userAsset the user asset information
     * @param phone user phone number
     */
    public void updateAssetInfo(HttpUserAsset userAsset, String phone) {
        // Calls for any other phone are ignored.
        if (mUserAssetInfo.mUserKey.equals(phone)) {
            // Server amounts arrive in hundredths. For example, 1250 is stored as 12.5.
            mUserAssetInfo.mAvailable = userAsset.assetInfo.available / 100.0f;;
            mUserAssetInfo.mUsed = userAsset.assetInfo.used / 100.0f;;
            mUserAssetInfo.mTodayExperience = userAsset.assetInfo.todayExperience / 100.0f;;
            mUserAssetInfo.mInvitationExperience = userAsset.assetInfo.invitationExperience
                    / 100.0f;;
            mUserAssetInfo.save();
        }
    }

    /**
     * 扣除可用金额
     * @param deduct 扣除金额
     * @param phone 手机号
     */
    public void deductAvailable(float deduct, String phone) {
        if (mUserAssetInfo.mUserKey.equals(phone)) {
            // There is no lower bound. Deducting more than is available leaves a negative balance.
            mUserAssetInfo.mAvailable -= deduct;
            mUserAssetInfo.save();
        }
    }

    /**
     * query asset by phone
     * @param phone user phone
     */
    private UserAssetInfo queryAssetInfo(String phone) {
        UserAssetInfo assetInfo = new Select().from(UserAssetInfo.class).where(
                "user_phone = ?", phone).executeSingle();
        return assetInfo;
    }
}
