/*
 * A ContentProvider that sends every query, insert, update and delete to one SQLite table, in a
 * database file at a full path under AppUtils.FAVORITE_DIR. Each operation first calls
 * getDatabase, which rejects every URI but CONTENT_URI, makes the directory and opens the database
 * through the nested SQLiteOpenHelper, which builds the table. Query cursors register on
 * CONTENT_URI and every write calls notifyChange on that URI, so open cursors reload after each
 * change.
 */
package com.gavin.memedia.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.gavin.memedia.db.FavoriteDbContract.FavoriteColumns;
import com.gavin.memedia.util.AppUtils;

import java.io.File;

/**
 * Serves the favorite table (FavoriteColumns.CONTENT_URI) from Favorite.db in AppUtils.FAVORITE_DIR,
 * where FavoriteColumns.isDatabaseExists looks for it. Every change is notified on CONTENT_URI.
 */
public class MMSDProvider extends ContentProvider {
    /**
     * Built in onCreate; the database itself is opened only when getDatabase runs.
     */
    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        // Returning true reports a successful start; no file is touched yet, so a missing or
        // unwritable directory fails later, on the first operation.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Only an exact match with CONTENT_URI gives the directory type; any other URI is reported
        // as an item, even though getDatabase would reject it.
        return FavoriteColumns.CONTENT_URI.equals(uri) ? FavoriteColumns.CONTENT_TYPE_DIR : FavoriteColumns.CONTENT_TYPE_ITEM;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // groupBy and having are always null; selection and its arguments go to SQLite unchanged,
        // so filtering is entirely the caller's.
        Cursor cursor = getDatabase(uri).query(FavoriteColumns.TABLE_NAME, projection, selection, selectionArgs,
                null, null, sortOrder);
        // Registers on CONTENT_URI, the same URI notifyChange uses, so this cursor hears every
        // insert, update and delete made through this provider.
        cursor.setNotificationUri(getContext().getContentResolver(), FavoriteColumns.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow throws on failure instead of returning -1, so notifyChange and the id URI
        // only follow a written row; for example, id 7 gives CONTENT_URI with /7 appended.
        long id = getDatabase(uri).insertOrThrow(FavoriteColumns.TABLE_NAME, null, values);
        notifyChange();
        return ContentUris.withAppendedId(FavoriteColumns.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row; notifyChange runs even when count is 0.
        int count = getDatabase(uri).delete(FavoriteColumns.TABLE_NAME, selection, selectionArgs);
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // As with delete, observers are notified even when no row matched.
        int count = getDatabase(uri).update(FavoriteColumns.TABLE_NAME, values, selection, selectionArgs);
        notifyChange();
        return count;
    }

    private SQLiteDatabase getDatabase(Uri uri) {
        // Matching is exact, so an item URI such as CONTENT_URI/7 is rejected here; single rows
        // must be chosen through selection instead.
        if (!FavoriteColumns.CONTENT_URI.equals(uri)) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        // Runs before every open, so the directory exists before SQLiteOpenHelper creates the
        // file; the mkdirs result is ignored, and a failure shows up only as an error opening the
        // database.
        new File(AppUtils.FAVORITE_DIR).mkdirs();
        // On first use this creates or upgrades the file through onCreate or onUpgrade; later
        // calls reuse the open database the helper keeps.
        return helper.getWritableDatabase();
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(FavoriteColumns.CONTENT_URI, null);
    }

    /**
     * Ties the file path and schema version to FavoriteDbContract; raising DATABASE_VERSION
     * triggers onUpgrade.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // The name is a full path, so the file sits in FAVORITE_DIR rather than the app's own
            // databases directory.
            super(context, AppUtils.FAVORITE_DIR + "/" + FavoriteDbContract.DATABASE_NAME, null,
                    FavoriteDbContract.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The columns must match the FavoriteColumns constants other code reads; integer flags
            // and counters start at 0 when an insert leaves them out.
            db.execSQL("CREATE TABLE " + FavoriteColumns.TABLE_NAME + " ("
                    + FavoriteColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + FavoriteColumns.ADVERT_KEY + " INTEGER DEFAULT 0, "
                    + FavoriteColumns.TITLE + " TEXT, "
                    + FavoriteColumns.INFO + " TEXT, "
                    + FavoriteColumns.DURATION + " INTEGER DEFAULT 0, "
                    + FavoriteColumns.PATH + " TEXT, "
                    + FavoriteColumns.DETAIL_URL + " TEXT, "
                    + FavoriteColumns.HREF_DESC + " TEXT, "
                    + FavoriteColumns.IS_NEW + " INTEGER DEFAULT 0, "
                    + FavoriteColumns.IMAGE_PATH + " TEXT, "
                    + FavoriteColumns.IS_DEFAULT + " INTEGER DEFAULT 0, "
                    + FavoriteColumns.IMAGE_FLAG + " INTEGER DEFAULT 0, "
                    + FavoriteColumns.STATUS + " INTEGER DEFAULT 0, "
                    + FavoriteColumns.FILE_SIZE + " INTEGER DEFAULT 0, "
                    + FavoriteColumns.PROGRESS + " INTEGER DEFAULT 0, "
                    + FavoriteColumns.AD_TYPE + " INTEGER DEFAULT 0, "
                    + FavoriteColumns.AD_TYPE_NAME + " TEXT, "
                    + FavoriteColumns.PRAISED + " INTEGER DEFAULT 0, "
                    + FavoriteColumns.SHARE_URL + " TEXT, "
                    + FavoriteColumns.WEB_VIEW + " INTEGER DEFAULT 0, "
                    + FavoriteColumns.DELIVERY_KEY + " INTEGER DEFAULT 0, "
                    + FavoriteColumns.BLUR_IMAGE_PATH + " TEXT, "
                    + FavoriteColumns.H5_DOWNLOAD_STATUS + " INTEGER DEFAULT 0, "
                    + FavoriteColumns.H5_FILE_PATH + " TEXT, "
                    + FavoriteColumns.BAIKE_CLICK_END_TIME + " INTEGER DEFAULT 0, "
                    + FavoriteColumns.BAIKE_ENABLE_HD_ACCELERATION + " INTEGER DEFAULT 0, "
                    + FavoriteColumns.BAIKE_POINT + " TEXT, "
                    + FavoriteColumns.H5_COLOR + " TEXT)");
        }

        /**
         * The earlier versions' schemas are not known, so an older table is replaced by the
         * current one.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every saved favorite is lost on an upgrade, since the table is dropped before
            // onCreate builds it empty.
            db.execSQL("DROP TABLE IF EXISTS " + FavoriteColumns.TABLE_NAME);
            onCreate(db);
        }
    }
}
