/*
 * Listener for a task commit. Success logs the task key and asks UserAssetManager, obtained with
 * the service as its context, to refresh. Failure only logs the key and the message.
 */
package com.gavin.memedia.service;

import com.gavin.memedia.http.UserAssetManager;
import com.gavin.memedia.http.api.UserTaskCommitInterface;
import com.gavin.memedia.util.log.Logger;

/**
 * A committed task may pay experience, so the user's assets are fetched again; a failure is only
 * logged.
 */
class TaskCallback implements UserTaskCommitInterface.TaskCommitCallback {
    /**
     * Used only as the context for UserAssetManager.getInstance.
     */
    final CommitUserTaskService service;

    TaskCallback(CommitUserTaskService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(int taskKey) {
        Logger.debug("user task committed: " + taskKey);
        UserAssetManager.getInstance(service).refresh();
    }

    @Override
    public void onFailure(int taskKey, String message) {
        Logger.warn("user task " + taskKey + " not committed: " + message);
    }
}
