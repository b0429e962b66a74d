/*
 * Handles the reply to a system message prompt request. It updates the user level when one is
 * given, and when the count is positive it marks messages unread and posts the new-message notice.
 * Both success and failure clear the manager's loading flag so the next check can run.
 */
package com.gavin.memedia.http;

import com.gavin.memedia.http.api.SystemMsgPromptApi;
import com.gavin.memedia.http.model.reponse.HttpSystemMsgResponse;

/**
 * 系统消息回调监听器
 */
class SystemMessageCallback implements SystemMsgPromptApi.SystemMsgPromptListener {

    final SystemMessageManager manager;

    SystemMessageCallback(SystemMessageManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(HttpSystemMsgResponse resp) {
        if (resp.level > 0) {
            UserLevelManager.getInstance(manager.context).updateLevel(resp.level);
        }
        if (resp.msgCnt > 0) {
            manager.setHasUnread(true);
            SystemMessageManager.mainHandler.post(new NotifyNewMessagesTask(this));
        }
        manager.loading.set(false);
    }

    @Override
    public void onFailure(String errorMessage) {
        manager.loading.set(false);
    }
}
