/*
 * Holds one favorited advert as public fields and persists it through the content provider at
 * FavoriteDbContract.FavoriteColumns.CONTENT_URI, not through ActiveAndroid. Instance methods
 * insert, flag or delete the row for this object, keyed by advertKey or deliveryKey, and remove
 * its downloaded files. Static methods answer lookups by key combined with status = 1 (a valid
 * favorite) and h5DownloadStatus = 1 (H5 content finished). Each provider call catches and logs
 * its exception, so callers get null, false or -1 instead of a throw. moveDbData copies rows from
 * the old ActiveAndroid favorite table into the provider, then deletes them there.
 */
package com.gavin.memedia.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.gavin.memedia.db.FavoriteDbContract;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Favorite {


    public int  advertKey;          //广告key
    public String title;
    public String info;
    public int duration;
    public String path;
    public String url;
    public String detailUrl;        //广告详情链接
    public String hrefDesc;
    public boolean isNew;           //是否为新创建的收藏项，用来提示用户有新增的收藏
    public String imagePath;
    public boolean isDefault;
    public int imageFlag;
    public String shareUrl;

    public int deliveryKey;          //投放key
    /**
     * Defaults to 1, the value the static lookups require for a valid favorite, so a new instance
     * inserted without changing it counts as online.
     */
    public int status = 1 ;             //投放收藏状态，跟数据库一致
    public int fileSize;            //下载文件大小
    public int progress;            //下载文件进度
    public int adType;            //广告类型
    public String adTypeName;       // 广告类型名称
    public boolean hasPraised;


    public boolean webView;

    //add for H5
    public String blurImagePath;       // 模糊图片的路径
    public String h5FilePath;          //H5下载内容的本地存储路径
    public int h5DownloadStatus;     //H5下载状态，跟数据库一致
    public long baikeClickEndTime;       //截止时间
    public boolean baikeEnableHardwareAcceleration;   //是否使用硬件加速
    public String baikePoint;       //点赞次数
    public String h5Color;       //背景色


    @Override
    public String toString() {
        return "Favorite [advertKey=" + advertKey + ", title=" + title
                + ", info=" + info + ", duration=" + duration + ", path="
                + path + ", url=" + url + ", detailUrl=" + detailUrl
                + ", hrefDesc=" + hrefDesc + ", isNew=" + isNew
                + ", imagePath=" + imagePath + ", isDefault=" + isDefault
                + ", imageFlag=" + imageFlag + ", status=" + status
                + ", fileSize=" + fileSize + ", progress=" + progress
                + ", adType=" + adType + ", adTypeName=" + adTypeName
                + ", hasPraised=" + hasPraised + ", shareUrl=" + shareUrl + ",webview=" + webView + "]";
    }

    /**
     * 插入一条记录
     * @param context
     */
    public Uri insert(Context context){
        // Stays null when the provider throws, so a null result means the row was not stored.
        Uri uri = null;
        ContentValues values = new ContentValues();
        values.put("advertKey", advertKey);
        values.put("title", title);
        values.put("info", info);
        values.put("duration", duration);
        values.put("path", path);
        values.put("detailUrl", detailUrl);
        values.put("hrefDesc", hrefDesc);
        // isNew is put as a Boolean while the other flags are written as 1/0 ints; hasNewFavorite
        // later looks for isNew = 1.
        values.put("isNew", isNew);
        values.put("imagePath", imagePath);
        values.put("isDefault", isDefault?1:0);
        values.put("imageFlag", imageFlag);
        values.put("status", status);
        values.put("fileSize", fileSize);
        values.put("progress", progress);
        values.put("adType", adType);
        values.put("adTypeName", adTypeName);
        // The column is named praised, not hasPraised, so readers of the table must use that name.
        values.put("praised", hasPraised?1:0);
        values.put("shareUrl", shareUrl);
        values.put("webView", webView?1:0);
        values.put("deliveryKey",deliveryKey);
        values.put("blurImagePath",blurImagePath);
        values.put("h5DownloadStatus",h5DownloadStatus);
        values.put("h5FilePath",h5FilePath);
        values.put("baikeClickEndTime",baikeClickEndTime);
        // Stored under the shorter column name baikeEnableHDAcceleration.
        values.put("baikeEnableHDAcceleration",baikeEnableHardwareAcceleration?1:0);
        values.put("baikePoint",baikePoint);
        values.put("h5Color",h5Color);

        try {
            uri = context.getContentResolver().insert((FavoriteDbContract.FavoriteColumns.CONTENT_URI), values);
        } catch (Exception e) {
            Logger.e("insert error:" + e.toString());
        }
        return uri;
    }

    /**
     * 更新新增标记
     * @param context
     * @return 更新的记录数，出错时为-1
     */
    public int updateNewFlag(Context context){
        Logger.d();
        // Only a thrown update leaves -1; a result of zero means no row had this advertKey.
        int id = -1;
        ContentValues values = new ContentValues();
        values.put("isNew", isNew);
        // Matches by advertKey, so every row of this advert gets the same flag whatever its
        // deliveryKey.
        String where = "advertKey = " + advertKey;
        try {
            id = context.getContentResolver().update(FavoriteDbContract.FavoriteColumns.CONTENT_URI, values, where, null);
        } catch (Exception e) {
            Logger.e("update error:" + e.toString());
        }
        return id;
    }

    /**
     * 删除一条记录
     * @param context
     */
    public int delete(Context context){
        String where;
        if(this.deliveryKey != 0)//有deliveryKey时按deliveryKey删除，否则按advertKey删除
        {
            where="deliveryKey = "+this.deliveryKey;
        }else{
            where="advertKey = "+this.advertKey;
        }
         // -1 marks a thrown delete; otherwise this holds the count of removed rows. Example:
         // deliveryKey 0 and advertKey 42 give the where advertKey = 42, which removes every
         // delivery of advert 42.
         int deleteCount = -1;
        try {
            deleteCount = context.getContentResolver().delete(FavoriteDbContract.FavoriteColumns.CONTENT_URI, where, null);
        } catch (Exception e) {
            Logger.e("delete error:" + e.toString());
        }
        return deleteCount;
    }

    /**
     * 删除收藏的下载文件
     */
    public void deleteFavoriteDownloadFiles(){
        // Removes only files on storage; the database row stays, so pair this with delete when
        // dropping a favorite. Null or empty paths are skipped, and h5FilePath is removed as a
        // whole directory.
        Logger.d();
        Logger.d("path="+path);
        if(!TextUtils.isEmpty(path)){
            CommonUtils.deleteFile(path);
        }
        Logger.d("imagePath="+imagePath);
        if(!TextUtils.isEmpty(imagePath)){
            CommonUtils.deleteFile(imagePath);
        }
        Logger.d("blurImagePath="+blurImagePath);
        if(!TextUtils.isEmpty(blurImagePath)){
            CommonUtils.deleteFile(blurImagePath);
        }
        Logger.d("h5FilePath="+h5FilePath);
        if(!TextUtils.isEmpty(h5FilePath)){
           CommonUtils.deleteDirectory(h5FilePath);
        }
    }


    public String copyPreview(String sourcePath){
        // Keeps the text after the last slash: /sdcard/x/a.jpg gives a.jpg. With no slash,
        // lastIndexOf returns -1 and the whole string is kept; a null sourcePath throws.
        String filename = sourcePath.substring(sourcePath.lastIndexOf("/")+1, sourcePath.length());
        String backupPath = AppUtils.PREVIEWS_DIR +"/"+ filename;
        CommonUtils.copyFile(sourcePath, backupPath);
        // Only the field changes; call insert afterwards for the preview path to reach the
        // database.
        imagePath = backupPath;
        return backupPath;
    }

    /**检查是否有此条投放的收藏<br>
     * @param deliveryKey 此条记录广告投放业务key
     * @return true：已收藏，false：未收藏
     */
    public static boolean hasFavorite(Context context, int deliveryKey){
        // Counts rows of this delivery in any status; a failed query or a null cursor yields
        // false.
        boolean hasFavorite = false;
        String where = "deliveryKey = " + deliveryKey;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FavoriteDbContract.FavoriteColumns.CONTENT_URI, null, where, null, null);
            if(cursor!=null){
                hasFavorite = cursor.getCount()>0;
            }

        } catch (Exception e) {
            Logger.d(e.toString());
        } finally{
            // Closing in finally releases the cursor even when the query or getCount throws.
            if(cursor!=null){
                cursor.close();
            }
        }

        return hasFavorite;
    }


    /**检查是否有此条广告的有效收藏<br>
     * @param AdvertKey 此条记录广告key
     * @return true：已收藏，false：未收藏
     */
    public static boolean hasOnlineFavorite(Context context, int AdvertKey){
        boolean hasFavorite = false;

        // Keyed by advertKey, unlike hasFavorite, and limited to rows with status 1.
        String where = "advertKey = " + AdvertKey
                + " and status = 1";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FavoriteDbContract.FavoriteColumns.CONTENT_URI, null, where, null, null);
            if(cursor!=null){
                hasFavorite = cursor.getCount()>0;
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }

        return hasFavorite;
    }

    /**根据投放key判断是否已收藏且H5内容已下载完成<br>
     * @param adviertKey 此条记录广告投放业务key
     * @return true：已收藏
     */
    public static boolean hasVideoFavorited(Context context, int adviertKey) {
        boolean hasFavorited = false;
        // The parameter is matched against deliveryKey; true needs both status 1 and a finished H5
        // download.
        String where = "deliveryKey = " + adviertKey
                + " and status = 1"
                + " and h5DownloadStatus = 1";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FavoriteDbContract.FavoriteColumns.CONTENT_URI, null, where, null, null);
            if(cursor!=null){
                hasFavorited = cursor.getCount()>0;
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        return hasFavorited;
    }


    /**是否已经收藏了百客的图文H5内容<br>
     * 或者是否下载完百客的图文H5内容
     * @param deliveryKey
     * @return
     */
    public static boolean hasBaikeH5Fvorited(Context context, int deliveryKey){
        boolean hasFavorited = false;
        // No status condition, so a row counts as soon as its H5 download has finished, whatever
        // its status.
        String where="deliveryKey = " + deliveryKey
                + " and h5DownloadStatus = 1";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FavoriteDbContract.FavoriteColumns.CONTENT_URI, null, where, null, null);
            if(cursor!=null){
                hasFavorited = cursor.getCount()>0;
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        return hasFavorited;
    }


    /**
     * 获取此条投放已收藏视频路径，文件不存在时删除该收藏记录
     * @param deliveryKey
     */
    public static String getOnlineLocalPath(Context context, int deliveryKey){
        String localPath = null;
        // Only status 1 rows of this delivery are read, and the first row returned supplies the
        // path.
        String where = "deliveryKey = " + deliveryKey
                + " and status = 1";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FavoriteDbContract.FavoriteColumns.CONTENT_URI, null, where, null, null);
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                int column = cursor.getColumnIndex("path");
                // A null path column makes new File throw, which the catch turns into a null
                // result.
                localPath = cursor.getString(column);
                File file = new File(localPath);
                if(!file.exists()) {
                    // Reuses the same where, so every status 1 row of this delivery is deleted,
                    // not just the first, once the file is gone.
                    context.getContentResolver().delete(FavoriteDbContract.FavoriteColumns.CONTENT_URI, where, null);
                    localPath = null;
                }
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        return localPath;
    }

    /**找到已经下载的H5文件的位置
     * @param adviertKey
     * @return
     */
    public static String getFavoritedH5FilePath(Context context,int adviertKey){
        String localPath = null;
        // Reads h5FilePath from the first finished row without checking status or whether the
        // directory still exists.
        String where = "deliveryKey = " + adviertKey
                + " and h5DownloadStatus = 1";//已经下载完成的文件
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FavoriteDbContract.FavoriteColumns.CONTENT_URI, null, where, null, null);
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                int column = cursor.getColumnIndex("h5FilePath");
                localPath = cursor.getString(column);
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        return localPath;
    }

    /**
     * 查询是否有新增的收藏项
     * @param context
     * @return
     */
    public static boolean hasNewFavorite(Context context) {
        boolean hasNew = false;

        // Matches rows stored with isNew true, as written by insert and updateNewFlag.
        String where = "isNew = 1";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FavoriteDbContract.FavoriteColumns.CONTENT_URI, null, where, null, null);
            if (cursor != null) {
                hasNew = cursor.getCount() > 0;
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }

        return hasNew;
    }

    /**根据投放业务key更新status状态
     * @param advertKey
     * @param status
     * @return void
     */
    public static void updateFavoriteDownloadStatus(Context context, long advertKey,int status){

        ContentValues values = new ContentValues();
        // Updates every row with this deliveryKey; the long key is joined into the where text.
        // Failures are only logged, and the caller gets no result.
        values.put("status", status);
        String where = "deliveryKey = " + advertKey;
        try{
            context.getContentResolver().update(FavoriteDbContract.FavoriteColumns.CONTENT_URI, values, where, null);
        }catch (Exception e) {
            Logger.d("update favorite status error");
        }
    }

    /**根据投放业务key更新H5下载status状态
     * @param advertKey
     * @param status
     * @return void
     */
    public static void updateFavoriteH5DownloadStatus(Context context,  long advertKey,int status){

        ContentValues values = new ContentValues();
        // Matches rows the same way as updateFavoriteDownloadStatus but writes h5DownloadStatus,
        // the flag that hasVideoFavorited, hasBaikeH5Fvorited and getFavoritedH5FilePath test for
        // 1.
        values.put("h5DownloadStatus", status);
        String where = "deliveryKey = " + advertKey;
        try{
            context.getContentResolver().update(FavoriteDbContract.FavoriteColumns.CONTENT_URI, values, where, null);
        }catch (Exception e) {
            Logger.d("update favorite h5 status error");
        }
    }

    /**
     * 迁移旧的收藏记录到新的收藏表,
     * 遍历旧的收藏的所有记录到循环<br>
     * 1、将数据加入到新的收藏表中；<br>
     * 2、从旧的表中删除对应的收藏记录；<br>
     * 为了方面，这里相当于rename
     *
     * @param context
     */
    public static void moveDbData(Context context) {
        List<FavoriteVideo> dbFavoriteList = new ArrayList<FavoriteVideo>();
        List<FavoriteVideo> List = null;
        try {
            // Any failure reading the old table ends the migration silently and leaves both tables
            // untouched.
            List = new Select().from(FavoriteVideo.class).orderBy("id asc").execute();
        } catch (Exception e) {
            return;
        }

        if(List.size()>0){
            // One ContentValues per old row, so the provider receives the whole batch in a single
            // bulkInsert call.
            ContentValues[] values =  new ContentValues[List.size()];
            for (int i=0;i<List.size();i++) {
                FavoriteVideo fav = List.get(i);
                values[i]=new ContentValues();
                values[i].put("advertKey", fav.advertKey);
                values[i].put("title", fav.title);
                values[i].put("info", fav.info);
                values[i].put("duration", fav.duration);
                values[i].put("path", fav.path);
                values[i].put("detailUrl", fav.detailUrl);
                values[i].put("hrefDesc", fav.hrefDesc);
                values[i].put("isNew", fav.isNew);
                // Migrated rows are marked valid and given neutral defaults for columns the old
                // table lacks; deliveryKey, image and H5 columns are not supplied.
                values[i].put("status", 1);
                values[i].put("fileSize", 0);
                values[i].put("progress", 0);
                values[i].put("adType", -1);
                values[i].put("adTypeName", "");
                values[i].put("praised", 0);
                values[i].put("shareUrl", "http://share.example:8280/videoshare/sharevideo.do");
                // Old rows are deleted only after bulkInsert has stored every row. A failed insert
                // is logged and keeps them for the next start.
            }
            try {
                context.getContentResolver().bulkInsert(FavoriteDbContract.FavoriteColumns.CONTENT_URI, values);
            } catch (Exception e) {
                Logger.e("move favorites error:" + e.toString());
                return;
            }
            // Each old row is removed through ActiveAndroid one at a time, only after the whole
            // batch was accepted.
            for (FavoriteVideo fav : List) {
                fav.delete();
            }
        }
    }
}
