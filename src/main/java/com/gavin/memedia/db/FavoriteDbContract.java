package com.gavin.memedia.db;

import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;

import com.gavin.memedia.util.AppUtils;

import java.io.File;

public class FavoriteDbContract {
    /**
     * The database name.
     */
    public static final String DATABASE_NAME = "Favorite.db";
    /**
     * The database version.
     */
    public static final int DATABASE_VERSION = 8;

    /**
     * The content provider's authority.
     */
    public static final String AUTHORITY = "com.gavin.memedia.db.MMSDProvider";

    /**
     * Columns of the favorite table.
     */
    public static final class FavoriteColumns implements BaseColumns {
        /**
         * The database table name.
         */
        public static final String TABLE_NAME = "favorite";

        /**
         * The table multi rows content type.
         */
        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/favorite";
        /**
         * The table single row content type.
         */
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/favorite";

        /**
         * The table content uri.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        /**
         * Sorts items in ascending order by "_id".
         */
        public static final String SORT_ID_ASC = _ID + " asc";
        /**
         * Sorts items in descending order by "_id".
         */
        public static final String SORT_ID_DESC = _ID + " desc";

        /**
         * Column name for advert key of local db.
         */
        public static final String ADVERT_KEY = "advertKey";
        /**
         * Column name for title of local db.
         */
        public static final String TITLE = "title";
        /**
         * Column name for info of local db.
         */
        public static final String INFO = "info";
         /**
         * Column name for duration of local db.
         */
        public static final String DURATION = "duration";
        /**
         * Column name for video path of local db.
         */
        public static final String PATH = "path";
        /**
         * Column name for detail url of local db.
         */
        public static final String DETAIL_URL = "detailUrl";
        /**
         * Column name for link description of local db.
         */
        public static final String HREF_DESC = "hrefDesc";
        /**
         * Column name for is new of local db.
         */
        public static final String IS_NEW = "isNew";
        /**
         * Column name for image path of local db.
         */
        public static final String IMAGE_PATH = "imagePath";
        /**
         * Column name for is default of local db.
         */
        public static final String IS_DEFAULT = "isDefault";
        /**
         * Column name for image flag of local db.
         */
        public static final String IMAGE_FLAG = "imageFlag";
        /**
         * Column name for status of local db.
         */
        public static final String STATUS = "status";
        /**
         * Column name for file size of local db.
         */
        public static final String FILE_SIZE = "fileSize";
        /**
         * Column name for progress of local db.
         */
        public static final String PROGRESS = "progress";
        /**
         * Column name for ad type of local db.
         */
        public static final String AD_TYPE = "adType";
        /**
         * Column name for ad type name of local db.
         */
        public static final String AD_TYPE_NAME = "adTypeName";
        /**
         * Column name for praised of local db.
         */
        public static final String PRAISED = "praised";
        /**
         * Column name for share url of local db.
         */
        public static final String SHARE_URL = "shareUrl";
        /**
         * Column name for webview of local db.
         */
        public static final String WEB_VIEW = "webView";
        /**
         * Column name for delivery key of local db.
         */
        public static final String DELIVERY_KEY = "deliveryKey";
        /**
         * Column name for blur image path of local db.
         */
        public static final String BLUR_IMAGE_PATH = "blurImagePath";
        /**
         * Column name for download status of h5 advert of local db.
         */
        public static final String H5_DOWNLOAD_STATUS = "h5DownloadStatus";
        /**
         * Column name for file path of h5 advert of local db.
         */
        public static final String H5_FILE_PATH = "h5FilePath";
        /**
         * Column name for time when baike advert clicking ended of local db.
         */
        public static final String BAIKE_CLICK_END_TIME = "baikeClickEndTime";
        /**
         * Column name for flag of enabling baike advert HD accelerate of local db.
         */
        public static final String BAIKE_ENABLE_HD_ACCELERATION = "baikeEnableHDAcceleration";
        /**
         * Column name for baike advert point of local db.
         */
        public static final String BAIKE_POINT = "baikePoint";
        /**
         * Column name for h5 advert color of local db.
         */
        public static final String H5_COLOR = "h5Color";
        /**
         * The table all columns.
         */
        public static final String[] PROJECTION = new String[] {
                _ID, ADVERT_KEY, TITLE, INFO, DURATION, PATH, DETAIL_URL, HREF_DESC, IS_NEW,
                IMAGE_PATH, IS_DEFAULT, IMAGE_FLAG, STATUS, FILE_SIZE, PROGRESS, AD_TYPE,
                AD_TYPE_NAME, PRAISED, SHARE_URL, WEB_VIEW, DELIVERY_KEY, BLUR_IMAGE_PATH,
                H5_DOWNLOAD_STATUS, H5_FILE_PATH, BAIKE_CLICK_END_TIME, BAIKE_ENABLE_HD_ACCELERATION,
                BAIKE_POINT, H5_COLOR
        };

        /**
         * 检查数据库文件是否存在
         * @return true如果数据库文件存在，否则false
         */
        public static boolean isDatabaseExists() {
            // Stays false unless the storage check below passes, so "not mounted" and "no file"
            // give the same answer.
            boolean exist = false;
            // Only the fully mounted state counts. A read-only mount also returns false, even when
            // the file is there.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // The path is AppUtils.FAVORITE_DIR followed by "/Favorite.db". It must match
                // where the database file is actually created, or this check will always report
                // false.
                final File file = new File(AppUtils.FAVORITE_DIR + "/" + DATABASE_NAME);
                exist = file.exists();
            }
            return exist;
        }
    };
}
