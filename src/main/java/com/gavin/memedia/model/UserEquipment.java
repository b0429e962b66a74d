/*
 * Stores one piece of a user's equipment copied from the server's HttpEquipment and manages the
 * local files for its animation. getInstanceFromHttpEquipment builds a row tagged with the current
 * token; getAnimationResDownloadFilePath and getSoundResFilePath place files in a per-equipment
 * folder under the equipment animation directory, and isAnimationResExists checks that folder. The
 * four status setters change equipmentDownloadStatus and save the row at once.
 */
package com.gavin.memedia.model;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.http.model.reponse.HttpEquipment;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

@Table(name = "UserEquipment")
public class UserEquipment extends Model {

    /**
     * Codes matched against superType, which holds the server's type field.
     */
    public static final int EQUIPMENT_TYPE_ATTACK = 0;
    public static final int EQUIPMENT_TYPE_CURE = 1;
    public static final int EQUIPMENT_TYPE_PROP = 2;
    public static final int EQUIPMENT_TYPE_DECORATION = 3;

    /**
     * Code matched against subType.
     */
    public static final int EQUIPMENT_SUB_TYPE_AVATAR_DECORATION = 0;

    @Column(name = "userKey")
    public String userKey;

    @Column(name = "userEquipmentId")
    public long userEquipmentId;

    @Column(name = "equipmentId")
    public long equipmentId;

    @Column(name = "superType")
    public int superType;

    @Column(name = "equipmentName")
    public String equipmentName;

    @Column(name = "description")
    public String description;

    @Column(name = "subType")
    public int subType;

    @Column(name = "subTypeDesc")
    public String subTypeDesc;

    @Column(name = "quality")
    public int quality;

    @Column(name = "qualityDesc")
    public String qualityDesc;

    @Column(name = "effect")
    public int effect;

    @Column(name = "effectDesc")
    public String effectDesc;

    @Column(name = "minLevel")
    public int minLevel;

    @Column(name = "animationUrl")
    public String animationUrl;

    @Column(name = "imageUrl")
    public String imageUrl;

    @Column(name = "isActive")
    public int isActive;

    @Column(name = "cnt")
    public int cnt;

    @Column(name = "equipmentDownloadStatus")
    public int equipmentDownloadStatus = 0;  // 0 未下载, 1 已下载, 2 下载中, 3 预下载

    @Override
    public String toString() {
        // Prints superType, equipmentId and userEquipmentId joined by dashes, e.g. 0-12-345.
        return String.format("%s-%s-%s",superType,equipmentId,userEquipmentId);
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares only userEquipmentId, ignoring the row id and every other field.
        return o instanceof UserEquipment && ((UserEquipment) o).userEquipmentId == this.userEquipmentId;
    }

    public static UserEquipment getInstanceFromHttpEquipment(Context context, HttpEquipment equipment) {
        // Download status is not copied and stays 0; the row reaches the table only through save()
        // or one of the status setters.
        UserEquipment ue = new UserEquipment();
        ue.userKey = AppUtils.getToken2(context);
        ue.userEquipmentId = equipment.userEquipmentId;
        ue.equipmentId = equipment.equipmentId;
        ue.superType = equipment.type;
        ue.equipmentName = equipment.equipmentName;
        ue.description = equipment.description;
        ue.subType = equipment.subType;
        ue.subTypeDesc = equipment.subTypeDesc;
        ue.quality = equipment.quality;
        ue.qualityDesc = equipment.qualityDesc;
        ue.effect = equipment.effect;
        ue.effectDesc = equipment.effectDesc;
        ue.minLevel = equipment.minLevel;
        ue.animationUrl = equipment.animationUrl;
        ue.imageUrl = equipment.imageUrl;
        ue.isActive = equipment.isActive;
        ue.cnt = equipment.cnt;
        return ue;
    }

    public boolean isAnimationResExists(Context context) {
        // An empty animation URL, or a value that is not a URL, means there is nothing to
        // download, so the resource is reported as present.
        if (TextUtils.isEmpty(animationUrl) || !CommonUtils.isUrl(animationUrl)) {
            return true;
        } else {
            String filePath = getAnimationResDownloadFilePath(context);
            File file = new File(filePath);
            return file.exists();
        }
    }

    public String getAnimationResDownloadFilePath(Context context) {
        if (TextUtils.isEmpty(animationUrl) || !CommonUtils.isUrl(animationUrl)) return null;
        String filePath = null;
        try {
            URL url = new URL(animationUrl);
            // The file name is the last segment of the URL's file part, which includes any query
            // string; e.g. equipmentId 12 and a URL path ending in fx.zip give <anim
            // dir>/12/fx.zip.
            String fileName = new File(url.getFile()).getName();
            filePath = DownloadPaths.getEquipmentAnimDir(context)
                    + File.separator + equipmentId + File.separator + fileName;
        } catch (MalformedURLException e) {
        }
        // A malformed URL leaves the path null.
        return filePath;
    }

    public String getSoundResFilePath(Context context) {
        // Uses the same per-equipment folder as the animation with the fixed name sound.wav, and
        // builds the path even when there is no animation URL.
        return DownloadPaths.getEquipmentAnimDir(context)
                + File.separator + equipmentId + File.separator + "sound.wav";
    }

    /**
     * Each status setter writes its code and saves immediately, inserting the row if it was never
     * saved.
     */
    public void setDownloaded() {
        equipmentDownloadStatus = 1;
        save();
    }

    public void setNotDownloaded() {
        equipmentDownloadStatus = 0;
        save();
    }

    public void setPreDownload() {
        equipmentDownloadStatus = 3;
        save();
    }

    public void setDownloading() {
        equipmentDownloadStatus = 2;
        save();
    }


}
