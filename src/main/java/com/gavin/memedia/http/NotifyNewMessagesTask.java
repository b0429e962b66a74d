/*
 * Posted to the main thread after the unread flag is set, this task calls onNewMessages on each
 * listener of the callback's manager.
 */
package com.gavin.memedia.http;

/**
 * 通知新消息
 */
class NotifyNewMessagesTask implements Runnable {

    final SystemMessageCallback callback;

    NotifyNewMessagesTask(SystemMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        for (SystemMessageManager.SystemMessageListener listener : callback.manager.listeners) {
            listener.onNewMessages();
        }
    }
}
