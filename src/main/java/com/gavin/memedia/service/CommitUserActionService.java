/*
 * Uploads stored user-action rows to the server in batches, grouped by phone, on the IntentService
 * worker thread. onHandleIntent resets the per-run counters. commitAllActions then compares the
 * row count with either the remote threshold or zero, and walks the distinct phones. commitByPhone
 * pulls batches of up to 20 rows for a phone until none remain, 200 rows have been sent in this
 * run, or a batch has reported failure. Each batch gets its own CommitUserActionCallback, which
 * deletes the sent rows on success or sets commitFailed on error; the loop sees that flag only
 * after the callback has run.
 */
package com.gavin.memedia.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.gavin.memedia.UmengSettings;
import com.gavin.memedia.db.BannerExposureDb;
import com.gavin.memedia.db.UserDao;
import com.gavin.memedia.http.UserAssetManager;
import com.gavin.memedia.http.api.UserActionCommit;
import com.gavin.memedia.model.UserAction;
import com.gavin.memedia.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CommitUserActionService extends IntentService {
    private static final String TAG = CommitUserActionService.class.getSimpleName();

    public static final String EXTRA_UPDATE_ADVERT_LIST = "EXTRA_UPDATE_ADVERT_LIST";
    /**
     * Read with a default of true, so an intent without this extra commits only when the table has
     * grown past the threshold.
     */
    public static final String EXTRA_COMMIT_WITH_LIMIT = "com.gavin.memedia.extra_commit_with_limit";
    private static final int BATCH_SIZE = 20;
    /**
     * Caps the rows sent per intent across all phones, because commitCount is reset only in
     * onHandleIntent and not per phone.
     */
    private static final int COMMIT_LIMIT = 200;

    private int commitThreshold;
    private int commitCount = 0;
    private boolean commitFailed = false;
    private boolean commitWithLimit;

    public CommitUserActionService() {
        super("CommitUserActionService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Read once per service instance, so a changed remote threshold takes effect only when the
        // service is created again.
        commitThreshold = UmengSettings.getCommitThreshold(this);
        BannerExposureDb.reportExposures(this);
        Logger.d("commit with threshold: " + commitThreshold);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // These fields outlive a single intent on the same instance, so they must be reset
            // before each run.
            commitCount = 0;
            commitFailed = false;
            commitWithLimit = intent.getBooleanExtra(EXTRA_COMMIT_WITH_LIMIT, true);

            commitAllActions();
        }
        // Runs for null intents too, after any commit work has finished.
        UserAssetManager.getInstance(this).refresh();
    }

    public static long countRows(String tableName) {
        long count = 0;
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        // The table name is concatenated into the SQL, so callers must pass a literal table name;
        // a null cursor or a failed read leaves the result at 0.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    count = cursor.getLong(0);
                }
            } catch (Exception e) {
                Logger.e(TAG, "getCount error: " + e);
            } finally {
                cursor.close();
            }
        }
        return count;
    }

    private List<String> loadDistinctPhones() {
        List<String> phones = new ArrayList<>();
        // Grouping by UserPhone yields one row per phone, so each phone is committed once per run.
        List<UserAction> list = new Select().from(UserAction.class).groupBy("UserPhone").execute();
        for (UserAction record : list) {
            phones.add(record.mUserPhone);
        }
        return phones;
    }

    private void commitAllActions() {
        long count = countRows("useraction");
        if (commitWithLimit) {
            // Equal counts also skip: with a threshold of 50 and exactly 50 rows, nothing is sent.
            if (count <= commitThreshold) {
                Logger.d(TAG, "commitUserAction(): count less than limit, count=" + count);
                return;
            }
        } else {
            if (count == 0) {
                Logger.d(TAG, "commitUserAction(): there is no useraction record.");
                return;
            }
        }

        List<String> phones = loadDistinctPhones();
        for (String phone : phones) {
            commitByPhone(phone);
        }
    }

    private void commitByPhone(String phone) {
        String token = UserDao.getDecryptedToken(phone);
        // Computed before the first query so that a run which has already reached 200 rows sends
        // nothing for later phones.
        int batchSize = nextBatchSize();
        while (batchSize > 0) {
            if (commitFailed) {
                Logger.d(TAG, "commitByPhoneNumber():commit failed.");
                break;
            }
            List<UserAction> actions = new Select().from(UserAction.class).where("UserPhone=?", phone).limit(String.valueOf(batchSize)).execute();
            int count = actions.size();
            if (count <= 0) {
                Logger.d(TAG, "commitByPhoneNumber() complete.");
                break;
            }
            UserActionCommit commit = new UserActionCommit(this);
            commit.setListener(new CommitUserActionCallback(this, actions));
            commit.commitActions(actions, token);
            // Counts rows handed to the commit call, whatever its later outcome.
            commitCount += count;
            batchSize = nextBatchSize();
        }
    }

    /**
     * Worked example: with commitCount 0 the size is 20; at 190 the remainder is 10, so the last
     * batch is 10; at 200 it returns 0, which ends the loop in commitByPhone.
     */
    private int nextBatchSize() {
        int batchSize = BATCH_SIZE;
        if (commitCount < COMMIT_LIMIT) {
            int remain = COMMIT_LIMIT - commitCount;
            if (remain < BATCH_SIZE) {
                batchSize = remain;
            }
        } else {
            Logger.d(TAG, "Commit count reaches limit. mCommitCount = " + commitCount);
            batchSize = 0;
        }

        return batchSize;
    }


    final void markCommitFailed() {
        // Stays set until the next onHandleIntent, and is checked before each batch, so remaining
        // phones are skipped as well.
        this.commitFailed = true;
    }

    void deleteActions(List<UserAction> actions) {
        for (UserAction action : actions) {
            // Rows are deleted one by one through the model, only for the batch the callback was
            // built with.
            action.delete();
        }
    }
}
