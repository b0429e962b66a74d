/*
 * Mirrors the current user's equipment list in the local database, selecting rows whose userKey
 * equals AppUtils.getToken2. syncEquipments replaces the stored set: it first deletes the rows
 * found by getLocalEquipments and then saves the given list. While saving, each item is marked
 * downloaded when its animation resource already exists on the device.
 */
package com.gavin.memedia.db;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.gavin.memedia.model.UserEquipment;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class UserEquipmentDao {
    private static void saveEquipments(Context context, List<UserEquipment> equipments) {
        if (equipments != null && !equipments.isEmpty()) {
            ActiveAndroid.beginTransaction();
            try {
                for (int i = 0; i < equipments.size(); i++) {
                    // The downloaded flag is set before save, so it is stored together with the
                    // row.
                    if (equipments.get(i).isAnimationResExists(context)) { // 判断动画资源是否存在
                        equipments.get(i).setDownloaded();
                    }
                    equipments.get(i).save();
                }
                // The transaction is marked successful only after every item is saved. An
                // exception skips this step, and endTransaction then rolls the batch back.
                ActiveAndroid.setTransactionSuccessful();
            }
            finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    private static void deleteEquipments(List<UserEquipment> equipments) {
        if (equipments != null && !equipments.isEmpty()) {
            ActiveAndroid.beginTransaction();
            try {
                for (int i = 0; i < equipments.size(); i++) {
                    equipments.get(i).delete();
                }
                ActiveAndroid.setTransactionSuccessful();
            }
            finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * 从本地获取用户的装备
     * @return
     */
    public static List<UserEquipment> getLocalEquipments(Context context) {
        List<UserEquipment> equipments = new Select().from(UserEquipment.class).where("userKey=?",
                AppUtils.getToken2(context)).execute();
        if (equipments != null && !equipments.isEmpty()) {
            Logger.debug("current total local user equipments: " + equipments);
        } else { // 如果没有查询到记录，返回空列表
            // An empty list instead of null lets callers iterate without a check, and it makes
            // deleteEquipments do nothing.
            equipments = new ArrayList<UserEquipment>();
        }
        return equipments;
    }

    /**
     * 返回用户装备列表，同时删除本地旧装备并将新的装备更新到本地数据库
     * @param context
     * @param equipments
     * @return
     */
    public static List<UserEquipment> syncEquipments(Context context, List<UserEquipment> equipments) {
        // The deletion runs first, in its own transaction, separate from the save that follows.
        deleteEquipments(getLocalEquipments(context));
        saveEquipments(context, equipments);
        // A null input still clears the local rows and returns an empty list.
        return equipments == null ? new ArrayList<UserEquipment>() : equipments;
    }
}
