/*
 * Keeps the user's task list in a process-wide singleton that also serves as the callback for the
 * list fetch and for task commits. The constructor starts the fetch, so the list is empty, and
 * hasCurrentTask is false, until the first onSuccess fills it. finishTask starts a commit whose
 * success marks the matching tasks finished and then refreshes UserAssetManager. All reads and
 * writes of tasks lock this instance.
 */
package com.gavin.memedia.http;

import android.content.Context;

import com.gavin.memedia.http.api.UserTaskCommitInterface;
import com.gavin.memedia.http.api.UserTaskListInterface;
import com.gavin.memedia.http.model.reponse.HttpUserTaskList;
import com.gavin.memedia.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the user's tasks, fetched from the server (first page) when it is made. The
 * current task is the first one, in the server's order, not yet finished. A finished task is
 * reported to the server; on success it shows as finished and the user's assets are fetched again.
 */
public class UserTaskManager implements UserTaskListInterface.UserTaskListCallback,
        UserTaskCommitInterface.TaskCommitCallback {
    private static UserTaskManager instance;
    /**
     * Guarded by this instance's lock; replaced wholesale by each list reply and changed in place
     * by commit replies.
     */
    final List<HttpUserTaskList.UserTask> tasks = new ArrayList<HttpUserTaskList.UserTask>();
    final Context context;

    private UserTaskManager(Context context) {
        // Only the application context is kept, so the singleton never holds an Activity.
        this.context = context.getApplicationContext();
        // Only page 0 is ever asked for, and a failed fetch is only logged, so the list stays
        // empty for the rest of the process.
        new UserTaskListInterface(this.context).fetchTasks(0, this);
    }

    /**
     * The lock on the class makes exactly one instance; only the first caller's context is used.
     */
    public synchronized static UserTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserTaskManager(context);
        }
        return instance;
    }

    public boolean hasCurrentTask() {
        return getCurrentTask() != null;
    }

    public synchronized HttpUserTaskList.UserTask getCurrentTask() {
        for (HttpUserTaskList.UserTask task : tasks) {
            // The first unfinished task in server order wins; for [finished, A unfinished, B
            // unfinished] it returns A.
            if (task.taskStatus == HttpUserTaskList.UserTask.TASK_NOT_FINISHED) {
                return task;
            }
        }
        return null;
    }

    /**
     * Nothing changes locally until the server confirms, through onSuccess(int).
     */
    public void finishTask(int noviceTaskKey) {
        UserTaskCommitInterface committer = new UserTaskCommitInterface(context);
        committer.setCallback(this);
        committer.commitTask(noviceTaskKey);
    }

    @Override
    public synchronized void onSuccess(HttpUserTaskList taskList) {
        // Each reply replaces the whole list; a null taskList leaves it empty.
        tasks.clear();
        if (taskList.taskList != null) {
            tasks.addAll(taskList.taskList);
        }
    }

    @Override
    public void onFailure(String message) {
        Logger.warn("user tasks not loaded: " + message);
    }

    @Override
    public void onSuccess(int taskKey) {
        synchronized (this) {
            for (HttpUserTaskList.UserTask task : tasks) {
                // Every task with this key is marked; an unknown key marks nothing but the asset
                // refresh still runs.
                if (task.noviceTaskKey == taskKey) {
                    task.taskStatus = HttpUserTaskList.UserTask.TASK_HAS_FINISHED;
                }
            }
        }
        // Called after the lock is released, so the asset refresh never runs while tasks is
        // locked.
        UserAssetManager.getInstance(context).refresh();
    }

    @Override
    public void onFailure(int taskKey, String message) {
        Logger.warn("user task " + taskKey + " not committed: " + message);
    }
}
