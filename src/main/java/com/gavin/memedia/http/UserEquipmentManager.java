/*
 * Keeps the user's equipment list in memory, loaded lazily from UserEquipmentDao and refreshed
 * from the server. syncEquipments runs only when logged in and not already syncing. It starts an
 * init request whose EquipmentSyncCallback calls saveInitResponse, which flattens every class's
 * equipments, syncs them into the database, caches the returned list and starts
 * EquipmentDownloadService. The callback then broadcasts ACTION_SYNC_DONE locally to
 * EquipmentSyncReceiver subclasses. Lookups pick items by superType and subType from the cached
 * list, while consumeEquipment and replaceEquipment change both that list and the stored rows.
 */
package com.gavin.memedia.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.gavin.memedia.db.UserEquipmentDao;
import com.gavin.memedia.http.api.EquipmentInitInterface;
import com.gavin.memedia.http.model.reponse.HttpEquipment;
import com.gavin.memedia.http.model.reponse.HttpEquipmentInitResponse;
import com.gavin.memedia.model.UserEquipment;
import com.gavin.memedia.service.EquipmentDownloadService;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class UserEquipmentManager {

    /**
     * Null means not loaded. clearCache resets it to null so the next getEquipments reloads from
     * the database. Lists returned by getEquipments are this cached object, so callers' changes to
     * them alter the cache.
     */
    private List<UserEquipment> equipments;
    Context context;
    /**
     * Package-visible so EquipmentSyncCallback can clear it once the request ends.
     */
    boolean isSyncing = false;

    private static UserEquipmentManager instance;
    /**
     * The same string builds the broadcast intent, the IntentFilter and the receiver's check, so
     * all three must stay equal.
     */
    private static final String ACTION_SYNC_DONE = "action_fetch_sync_equipments_done";

    private UserEquipmentManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UserEquipmentManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserEquipmentManager(context);
        }
        return instance;
    }

    /**
     * A null or empty activeEquipmentAry, or empty classes, produce an empty list that is still
     * passed to the DAO. If the DAO returns null, the cache and the download service are left
     * untouched.
     */
    public void saveInitResponse(HttpEquipmentInitResponse response) {
        List<UserEquipment> equipmentList = new ArrayList<>();
        if (null != response.activeEquipmentAry && !response.activeEquipmentAry.isEmpty()) {
            for (int i = 0; i < response.activeEquipmentAry.size(); ++i) {
                HttpEquipmentInitResponse.EquipmentClass equipmentClass = response.activeEquipmentAry.get(i);
                if (equipmentClass.equipments != null && !equipmentClass.equipments.isEmpty()) {
                    for (int k = 0; k < equipmentClass.equipments.size(); ++k) {
                        UserEquipment equipment = UserEquipment.getInstanceFromHttpEquipment(context, equipmentClass.equipments.get(k));
                        equipmentList.add(equipment);
                    }
                }
            }
        }

        List<UserEquipment> result = UserEquipmentDao.syncEquipments(context, equipmentList);
        if (null != result) {
            equipments = result;
            EquipmentDownloadService.start(context);
        }
    }

    public List<UserEquipment> getEquipments() {
        if (equipments == null) {
            equipments = UserEquipmentDao.getLocalEquipments(context);
        }
        return equipments;
    }

    /**
     * Returns the first item in list order with superType 0, or null if there is none or no list.
     */
    public UserEquipment getBaseEquipment() {
        List<UserEquipment> equipments = getEquipments();
        if (null != equipments && !equipments.isEmpty()) {
            for (UserEquipment equipment : equipments) {
                if (equipment.superType == 0) {
                    return equipment;
                }
            }
        }

        return null;
    }

    /**
     * Needs both superType 3 and subType 0; the first match wins.
     */
    public UserEquipment getSpecialEquipment() {
        List<UserEquipment> equipments = getEquipments();
        if (null != equipments && !equipments.isEmpty()) {
            for (UserEquipment equipment : equipments) {
                if (equipment.superType == 3
                        && equipment.subType == 0) {
                    return equipment;
                }
            }
        }

        return null;
    }

    public UserEquipment getTypeOneEquipment() {
        List<UserEquipment> equipments = getEquipments();
        if (null != equipments && !equipments.isEmpty()) {
            for (UserEquipment equipment : equipments) {
                if (equipment.superType == 1) {
                    return equipment;
                }
            }
        }

        return null;
    }

    /**
     * Only superType 2 items with a positive count qualify. When none match, it returns null
     * instead of an empty list.
     */
    public List<UserEquipment> getStackedEquipments() {
        List<UserEquipment> equipments = getEquipments();
        if (null != equipments && !equipments.isEmpty()) {
            List<UserEquipment> stacked = new ArrayList<>();
            for (UserEquipment equipment : equipments) {
                if (equipment.superType == 2
                    && equipment.cnt > 0) {
                    stacked.add(equipment);
                }
            }

            if (!stacked.isEmpty()) {
                return stacked;
            }
        }

        return null;
    }

    /**
     * Acts only on superType 2 items found in the cached list, using UserEquipment's equals. A
     * count of 2 becomes 1 and is saved, while a count of 1 becomes 0, so the row is deleted and
     * the item dropped from the cache.
     */
    public void consumeEquipment(UserEquipment item) {
        List<UserEquipment> equipments = getEquipments();
        if (null != equipments && equipments.contains(item) && item.superType == 2) {
            item.cnt--;
            if (item.cnt > 0) {
                item.save();
            } else {
                item.delete();
                equipments.remove(item);
            }
        }
    }

    /**
     * deleted is a userEquipmentId, and a negative value skips removal. If a removal happened,
     * only the cancel call runs, even when the new item needs a download. With nothing removed and
     * no new item, needDownload stays true, so the download service is still started.
     */
    public void replaceEquipment(long deleted, long added, HttpEquipment addedEquipment) {
        List<UserEquipment> equipmentList = getEquipments();
        if (equipmentList != null && !equipmentList.isEmpty()) {
            // Stays set unless a newly added equipment already has its resources
            boolean needDownload = true;
            UserEquipment deletedEquipment = null;
            boolean needCancel = false;
            if (deleted >= 0) {
                for (int i = 0; i < equipmentList.size(); ++i) {
                    if (equipmentList.get(i).userEquipmentId == deleted) {
                        deletedEquipment = equipmentList.get(i);
                        break;
                    }
                }
                if (deletedEquipment != null) {
                    Logger.log("start replace one user equipment...");
                    equipmentList.remove(deletedEquipment);
                    needCancel = true;
                }
            }
            UserEquipment newEquipment = null;
            if (addedEquipment != null) {
                newEquipment = UserEquipment.getInstanceFromHttpEquipment(context, addedEquipment);
                // An item equal to one already cached is not added again; its resource check and
                // save are skipped too.
                if (!equipmentList.contains(newEquipment)) {
                    // When its animation resources are already present, the item is marked
                    // downloaded and needs no download. Otherwise it is saved so the download
                    // service can find it.
                    if (newEquipment.isAnimationResExists(context)) {
                        newEquipment.setDownloaded();
                        Logger.log("new add user equipment exits...");
                        needDownload = false;
                    } else {
                        newEquipment.save();
                        needDownload = true;
                    }
                    equipmentList.add(newEquipment);
                }
            }
            if (needDownload || needCancel) {
                Logger.log("need start equipment download service...");
                if (needCancel) {
                    EquipmentDownloadService.cancel(context, deleted);
                } else {
                    EquipmentDownloadService.start(context);
                }
            }
        } else if (addedEquipment != null) {
            List<UserEquipment> equipments = new ArrayList<>();
            equipments.add(UserEquipment.getInstanceFromHttpEquipment(context, addedEquipment));
            List<UserEquipment> result = UserEquipmentDao.syncEquipments(context, equipments);
            if (null != result) {
                this.equipments = result;
                EquipmentDownloadService.start(context);
            }
        }
    }

    public void clearCache() {
        equipments = null;
    }

    public void syncEquipments() {
        // The flag is set before the request, so repeated calls during a sync do nothing until the
        // callback clears it.
        if (AppUtils.isLoggedIn(context) && !isSyncing) {
            isSyncing = true;
            EquipmentInitInterface initInterface = new EquipmentInitInterface(context, new EquipmentSyncCallback(this));
            initInterface.requestInit();
        }
    }

    /**
     * Package-visible so EquipmentSyncCallback can build the broadcast it sends.
     */
    final Intent createSyncDoneIntent() {
        Intent intent = new Intent();
        intent.setAction(ACTION_SYNC_DONE);
        return intent;
    }

    public static IntentFilter createSyncDoneFilter() {
        return new IntentFilter(ACTION_SYNC_DONE);
    }

    /**
     * The broadcast is sent through LocalBroadcastManager, so subclasses must register there with
     * createSyncDoneFilter. A receiver registered only through Context.registerReceiver will not
     * get it.
     */
    public static abstract class EquipmentSyncReceiver extends BroadcastReceiver {

        public abstract void onSyncDone();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), UserEquipmentManager.ACTION_SYNC_DONE)) {
                onSyncDone();
            }
        }

    }
}
