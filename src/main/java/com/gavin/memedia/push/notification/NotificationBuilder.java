/*
 * Fluent wrapper over NotificationCompat.Builder that also keeps the id, title, content, small
 * icon and tag it must hand on when building. The constructor applies defaults: auto-cancel, an
 * API-level-dependent small icon, the launcher large icon and id 0. Most setters ignore empty or
 * non-positive input, so an earlier value stays, and every chainable setter returns this.
 * buildHandle gives a plain NotificationHandle, while buildImageStyle first checks
 * NotificationFactory initialization and returns null when that check throws; both pass the same
 * underlying builder together with the mirrored fields.
 */
package com.gavin.memedia.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.gavin.memedia.R;
import com.gavin.memedia.push.PushConstants;
import com.gavin.memedia.util.log.Logger;

public class NotificationBuilder {
    private String title;
    private String content;
    private int notificationId;
    /**
     * All display settings are written straight into this builder; the mirrored fields exist only
     * for the build methods to pass on.
     */
    private NotificationCompat.Builder builder;
    private String tag;
    private final NotificationFactory factory;
    /**
     * Set only by setSmallIcon; applyDefaults puts the icon on the builder directly, so this stays
     * 0 unless setSmallIcon is called, and buildImageStyle passes that value.
     */
    private int smallIcon;

    public NotificationBuilder(NotificationFactory factory) {
        this.factory = factory;
        this.builder = new NotificationCompat.Builder(this.factory.context);
        this.applyDefaults();
    }

    private void applyDefaults() {
        // setNotificationId never stores zero or a negative, but this default 0 remains when it is
        // not called, as in NotificationBean.buildImage.
        this.notificationId = 0;
        this.builder.setAutoCancel(true);
        // Chooses between two small-icon resources by whether the device runs API 21 or later.
        if (Build.VERSION.SDK_INT >= 21) {
            this.builder.setSmallIcon(R.drawable.notification_lollipop);
        } else {
            this.builder.setSmallIcon(R.drawable.notification);
        }
        // The launcher bitmap is decoded from resources on every builder construction.
        this.setLargeIconRes(R.drawable.ic_launcher);
    }

    /**
     * default 负责处理通知的声音和震动
     */
    public NotificationBuilder setSoundAndVibrate(boolean hasSound, boolean hasVibrate) {
        // Both flags give DEFAULT_ALL; sound only gives sound plus lights; vibrate only gives
        // vibrate plus lights; neither leaves setDefaults uncalled.
        if (hasSound && hasVibrate) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else if (hasSound) {
            // sound
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        } else if (hasVibrate) {
            // vibrate
            builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }
        return this;
    }

    /**
     * default 设置唯一id,默认为0
     */
    public NotificationBuilder setNotificationId(int id) {
        // For example, 0 or -5 becomes 101 while 7 stays 7.
        if (id <= 0) {
            notificationId = PushConstants.DEFAULT_NOTIFICATION_ID;
        } else {
            notificationId = id;
        }
        return this;
    }

    /**
     * default 为每个notification设置TAG可方便cancel
     */
    public NotificationBuilder setTag(@NonNull String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * option
     *
     * @param resId title 提示文本
     */
    public NotificationBuilder setTitleRes(@StringRes int resId) {
        // Resource id 0 is treated as "none" and leaves the title unchanged.
        if (resId > 0) {
            this.title = this.factory.context.getResources().getString(resId);
            this.builder.setContentTitle(this.title);
        }
        return this;
    }

    public NotificationBuilder setTitle(String mTitle) {
        // A null or empty title keeps whatever title was set before.
        if (!TextUtils.isEmpty(mTitle)) {
            this.title = mTitle;
            this.builder.setContentTitle(this.title);
        }
        return this;
    }

    public NotificationBuilder setContentRes(@StringRes int resId) {
        if (resId > 0) {
            this.content = this.factory.context.getResources().getString(resId);
            this.builder.setContentText(this.content);
        }
        return this;
    }

    public NotificationBuilder setContent(@NonNull String mContent) {
        // Whitespace-only content is ignored; a null argument throws from trim.
        if (mContent.trim().length() != 0) {
            this.content = mContent;
            this.builder.setContentText(mContent);
        }
        return this;
    }

    /**
     * option
     *
     * @param priority 优先级
     */
    public NotificationBuilder setPriority(int priority) {
        this.builder.setPriority(priority);
        return this;
    }

    public NotificationBuilder setTickerRes(int resId) {
        // No id check here: an invalid resource id makes getString throw
        // Resources.NotFoundException.
        this.builder.setTicker(this.factory.context.getResources().getString(resId));
        return this;
    }

    public NotificationBuilder setTicker(String ticker) {
        if (!TextUtils.isEmpty(ticker)) {
            this.builder.setTicker(ticker);
        }
        return this;
    }

    public NotificationBuilder setWhen(long when) {
        // A non-positive time is ignored and the builder keeps its own timestamp.
        if (when > 0) {
            this.builder.setWhen(when);
        }
        return this;
    }

    /**
     * 设置扩展内容
     */

    public NotificationBuilder setBigTextRes(@StringRes int bigTextRes, @StringRes int summaryTextRes) {
        if (bigTextRes > 0) {
            // A summary resource id of 0 or less means no summary text.
            if (summaryTextRes <= 0) {
                return this.setBigText(this.factory.context.getResources().getString(bigTextRes), null);
            } else {
                return this.setBigText(this.factory.context.getResources().getString(bigTextRes), this.factory.context.getResources().getString(summaryTextRes));
            }
        }
        return this;
    }

    public NotificationBuilder setBigText(@NonNull String bigText, String summaryText) {
        // Each call creates a fresh style, replacing any style set earlier on the builder.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(bigText);
        // Only null skips the summary; an empty string is still set.
        if (summaryText != null) {
            style.setSummaryText(summaryText);
        }
        this.builder.setStyle(style);
        return this;
    }

    public NotificationBuilder setOngoing(boolean ongoing) {
        this.builder.setOngoing(ongoing);
        return this;
    }

    /**
     * default 设置通知自带图标
     *
     * @param smallIconRes 小图标资源
     */
    public NotificationBuilder setSmallIcon(@DrawableRes int smallIconRes) {
        // Recorded in the field so buildImageStyle can pass it on.
        this.smallIcon = smallIconRes;
        this.builder.setSmallIcon(this.smallIcon);
        return this;
    }

    /**
     * option
     *
     * @param icon 使用Bitmap icon
     */
    public NotificationBuilder setLargeIcon(Bitmap icon) {
        this.builder.setLargeIcon(icon);
        return this;
    }

    /**
     * default 自定义一个icon
     */
    public NotificationBuilder setLargeIconRes(@DrawableRes int R_drawable_largeIcon) {
        // decodeResource returns null when the resource cannot be decoded as a bitmap, which
        // leaves the large icon unset.
        Bitmap icon = BitmapFactory.decodeResource(this.factory.context.getResources(), R_drawable_largeIcon);
        this.builder.setLargeIcon(icon);
        return this;
    }

    public NotificationBuilder setContentIntent(@NonNull PendingIntent intent) {
        this.builder.setContentIntent(intent);
        return this;
    }

    public NotificationBuilder setDeleteIntent(@NonNull PendingIntent intent) {
        this.builder.setDeleteIntent(intent);
        return this;
    }

    public void setFullScreenIntent(PendingIntent intent, boolean highPriority) {
        this.builder.setFullScreenIntent(intent, highPriority);
    }

    /**
     * 生成图片通知
     */
    public ImageNotification buildImageStyle() {
        try {
            // ensureInitialized signals failure with IllegalStateException; it is turned into a
            // null return, so callers must null-check, as NotificationBean.buildImage does.
            NotificationFactory.ensureInitialized();
        } catch (IllegalStateException e) {
            Logger.error(e.toString());
            return null;
        }
        return new ImageNotification(this.builder, this.notificationId, this.title, this.content, this.smallIcon, this.tag);
    }

    /**
     * 生成一个普通通知
     */
    public NotificationHandle buildHandle() {
        // Unlike buildImageStyle, no factory initialization check is made here.
        return new NotificationHandle(this.builder, this.notificationId, this.tag);

    }


}
