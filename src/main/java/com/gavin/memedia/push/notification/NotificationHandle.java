/*
 * Plain-layout notification returned by NotificationBuilder.buildHandle; it runs afterShow after
 * each show variant and exposes task-info recording as a chainable setter.
 */
package com.gavin.memedia.push.notification;

import android.support.v4.app.NotificationCompat;

public class NotificationHandle extends NotificationBase {


    public NotificationHandle(NotificationCompat.Builder builder, int notificationId, String tag) {
        super(builder, notificationId, tag);
    }

    @Override
    public void show() {
        super.show();
        super.afterShow();
    }

    @Override
    public void showPersistent() {
        super.showPersistent();
        super.afterShow();
    }

    protected NotificationHandle setTaskInfo(String taskId, String messageId) {
        super.putTaskInfo(taskId, messageId);
        return this;
    }
}
