/*
 * Receives the outcome of one committed batch of user actions: on success it asks the service to
 * delete exactly the rows of that batch, and on any error it sets the service's failure flag so
 * that no further batches are sent in the current run.
 */
package com.gavin.memedia.service;

import com.gavin.memedia.http.api.UserActionCommit;

import java.util.List;

class CommitUserActionCallback implements UserActionCommit.UserActionCommitListener {

    final CommitUserActionService service;
    final List list;

    CommitUserActionCallback(
            CommitUserActionService service,
            List list
    ) {
        this.service = service;
        this.list = list;
    }

    @Override
    public void onSuccess() {
        service.deleteActions(list);
    }

    @Override
    public void onError(int errorCode) {
        service.markCommitFailed();
    }
}
