/*
 * Both show paths build from the shared builder and post through notify. notify requires
 * NotificationFactory to be initialized, because its context is used for posting. The task and
 * message ids are recorded only for afterShow's log line.
 */
package com.gavin.memedia.push.notification;

import android.app.Notification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.gavin.memedia.util.log.Logger;

/**
 * Posts the notification of a builder under its id and tag. show() posts one the user can clear;
 * showPersistent() posts one that stays until the app cancels it.
 */
public class NotificationBase {

    protected final NotificationCompat.Builder builder;
    protected final int notificationId;
    protected final String tag;
    protected String taskId;
    protected String messageId;

    public NotificationBase(NotificationCompat.Builder builder, int notificationId, String tag) {
        this.builder = builder;
        this.notificationId = notificationId;
        this.tag = tag;
    }

    public void show() {
        notify(builder.build());
    }

    public void showPersistent() {
        // These calls change the shared builder, so a later show() on the same instance also
        // builds an ongoing notification.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        Notification notification = builder.build();
        // FLAG_NO_CLEAR is added to the built notification after build(), which keeps a clear-all
        // from removing it.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notify(notification);
    }

    protected void afterShow() {
        Logger.debug("notification shown, id:" + notificationId + ",tag:" + tag
                + ",taskId:" + taskId + ",messageId:" + messageId);
    }

    protected void putTaskInfo(String taskId, String messageId) {
        this.taskId = taskId;
        this.messageId = messageId;
    }

    private void notify(Notification notification) {
        // Throws IllegalStateException before anything is posted if getDefaultFactory never ran.
        NotificationFactory.ensureInitialized();
        // Posting again with the same tag and id replaces the earlier notification instead of
        // adding a second one.
        NotificationManagerCompat.from(NotificationFactory.instance.context).notify(tag, notificationId, notification);
    }
}
