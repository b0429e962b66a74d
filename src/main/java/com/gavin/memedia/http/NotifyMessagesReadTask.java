/*
 * Clears the manager's unread flag and then calls onMessagesRead on every registered listener.
 * SystemMessageManager posts this task to the main thread.
 */
package com.gavin.memedia.http;

/**
 * 通知消息已阅读
 */
class NotifyMessagesReadTask implements Runnable {

    final SystemMessageManager manager;

    NotifyMessagesReadTask(SystemMessageManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // update state
        manager.setHasUnread(false);

        // notify listeners
        for (SystemMessageManager.SystemMessageListener listener : manager.listeners) {
            listener.onMessagesRead();
        }
    }
}
