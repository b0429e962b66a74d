/*
 * Holds the current user level, read from UserLevelDao at construction and replaced by fetched or
 * locally updated values, and reports changes to registered listeners on the main thread.
 * fetchUserLevel runs one grade request at a time through isLoading, which UserLevelFetchCallback
 * clears. The update methods write through the DAO only when a value differs, and then notify. The
 * listener list, level, context and isLoading are package-visible for the callback and
 * UserLevelNotifyTask.
 */
package com.gavin.memedia.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gavin.memedia.db.UserLevelDao;
import com.gavin.memedia.http.api.UserGradeInterface;
import com.gavin.memedia.model.UserLevel;
import com.gavin.memedia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserLevelManager {

    Context context;
    /**
     * Adding and removing listeners lock the manager, and a listener already in the list is not
     * added twice.
     */
    final List<UserLevelListener> listeners = new ArrayList<>();
    final AtomicBoolean isLoading = new AtomicBoolean(false);
    UserLevel level;

    private static UserLevelManager instance;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private UserLevelManager(Context context) {
        this.context = context.getApplicationContext();
        level = UserLevelDao.getUserLevel(context);
    }

    public static synchronized UserLevelManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserLevelManager(context);
        }
        return instance;
    }

    public interface UserLevelListener {
        void onLevelChanged(UserLevel userLevel);
    }

    public void addListener(UserLevelListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public synchronized void removeListener(UserLevelListener listener) {
        listeners.remove(listener);
    }

    public void fetchUserLevel() {
        // Does nothing while a request is outstanding or when no user is logged in.
        if (!isLoading.get() && AppUtils.isLoggedIn(context)) {
            isLoading.set(true);
            UserGradeInterface gradeInterface = new UserGradeInterface(context);
            gradeInterface.setCallback(new UserLevelFetchCallback(this));
            gradeInterface.fetchUserGrade();
        }
    }

    /**
     * Any difference in the four values, or no cached level, rewrites all four and notifies.
     * Changing only totalAtk from 10 to 12 still writes every field.
     */
    public synchronized void updateLevelStats(int atk, int heal, int totalAtk, int totalHeal) {
        if (level == null || level.basicAtk != atk || level.basicHeal != heal
                || level.totalAtk != totalAtk || level.totalHeal != totalHeal) {
            level = UserLevelDao.updateUserStats(context, atk, heal, totalAtk, totalHeal);
            notifyListeners();
        }
    }

    public synchronized void updateLevel(int grade) {
        if (level == null || level.level != grade) {
            level = UserLevelDao.updateUserLevel(context, grade);
            notifyListeners();
        }
    }

    final void notifyListeners() {
        // Posting to the main looper makes listeners run on the main thread even when the update
        // happens on a background thread.
        MAIN_HANDLER.post(new UserLevelNotifyTask(this));
    }

    /**
     * Cancels requests tied to the context and drops the singleton, so the next getInstance builds
     * a new manager that reads the level from the database again.
     */
    public void release() {
        MMHttpClient.cancelRequests(context);
        instance = null;
    }

    public UserLevel getLevel() {
        return level;
    }

    public int getLevelNumber() {
        // Returns 0 when no level is loaded yet.
        return getLevel() == null ? 0 : getLevel().level;
    }
}
