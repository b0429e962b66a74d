/*
 * Commits a user task on the IntentService worker thread: the int task id from the intent is
 * handed to UserTaskCommitInterface, and a missing id (-1) is ignored.
 */
package com.gavin.memedia.service;

import android.app.IntentService;
import android.content.Intent;

import com.gavin.memedia.http.api.UserTaskCommitInterface;

/**
 * 提交用户任务。
 */
public class CommitUserTaskService extends IntentService {
    public static final String USER_TASK_KEY = "com.gavin.memedia.CommitUserTaskService.user_task_key";
    /**
     * One committer per service instance, with the service as its context; its callback is
     * attached in the constructor.
     */
    private final UserTaskCommitInterface taskCommitter = new UserTaskCommitInterface(this);
    int pendingTaskId;

    public CommitUserTaskService() {
        super("CommitUserTaskService");

        taskCommitter.setCallback(new TaskCallback(this));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            pendingTaskId = intent.getIntExtra(USER_TASK_KEY, -1);
            if (pendingTaskId != -1) {
                taskCommitter.commitTask(pendingTaskId);
            }
        }
    }
}
