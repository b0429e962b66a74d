/*
 * show() does not post straight away: it starts an image load with this object as the callback,
 * and onBitmapLoaded posts through the base class and then logs. The title and content are used
 * only for the big-picture style. Setters return this so they chain before show().
 */
package com.gavin.memedia.push.notification;

import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

/**
 * A notification whose expanded view shows the picture at imageUrl. The picture is loaded first;
 * if it cannot be loaded the notification is shown without it.
 */
public class ImageNotification extends NotificationBase implements BitmapCallback {

    private final String title;
    private final String content;
    private String imageUrl;

    public ImageNotification(NotificationCompat.Builder builder, int notificationId, String title, String content,
                             int smallIcon, String tag) {
        super(builder, notificationId, tag);
        this.title = title;
        this.content = content;
        // A zero or negative icon id leaves whatever icon the builder already had.
        if (smallIcon > 0) {
            builder.setSmallIcon(smallIcon);
        }
    }

    public ImageNotification setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ImageNotification setTaskInfo(String taskId, String messageId) {
        putTaskInfo(taskId, messageId);
        return this;
    }

    @Override
    public void show() {
        // A new loader is created on each call because each loader holds exactly one callback.
        new NotificationImageLoader().loadImage(imageUrl, this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap, from a failed or cancelled load, keeps the builder's existing style, so
        // the plain notification is posted.
        if (bitmap != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .setBigContentTitle(title)
                    .setSummaryText(content));
        }
        super.show();
        // Logs after posting, using the ids from setTaskInfo, or nulls if it was never called.
        afterShow();
    }
}
