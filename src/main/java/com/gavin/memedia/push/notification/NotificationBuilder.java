package com.gavin.memedia.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.ae;
import android.support.annotation.m;
import android.support.annotation.x;
import android.support.v4.c.bu;
import android.text.TextUtils;

import com.gavin.memedia.R;
import com.gavin.memedia.push.PushConstants;
import com.gavin.memedia.util.log.Logger;

/**
 * Fluent setup for one notification. Each setter returns this, and buildHandle or buildImageStyle
 * hands the collected state on.
 */
public class NotificationBuilder {
    private String title;
    private String content;
    private int notificationId;
    private bu.d builder;
    private String tag;
    private final NotificationFactory factory;
    private int smallIcon;

    public NotificationBuilder(NotificationFactory factory) {
        this.factory = factory;
        this.builder = new bu.d(this.factory.context);
        // The defaults run in the constructor, so every builder starts with id 0, the
        // SDK-dependent small icon and the launcher large icon.
        this.applyDefaults();
    }

    private void applyDefaults() {
        this.notificationId = 0;
        this.builder.e(true);
        // API 21 and later use a separate small icon resource.
        if (Build.VERSION.SDK_INT >= 21) {
            this.builder.a(R.drawable.notification_lollipop);
        } else {
            this.builder.a(R.drawable.notification);
        }
        this.setLargeIconRes(R.drawable.ic_launcher);
    }

    /**
     * default 负责处理通知的声音和震动
     */
    public NotificationBuilder setSoundAndVibrate(boolean hasSound, boolean hasVibrate) {
        // When both flags are false, the defaults are left untouched. With only one flag set,
        // lights are added alongside it.
        if (hasSound && hasVibrate) {
            builder.c(Notification.DEFAULT_ALL);
        } else if (hasSound) {
            // sound
            builder.c(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        } else if (hasVibrate) {
            // vibrate
            builder.c(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }
        return this;
    }

    /**
     * default 设置唯一id,默认为0
     */
    public NotificationBuilder setNotificationId(int id) {
        // Zero or negative ids map to 101, so setNotificationId(0) gives 101. A builder that never
        // calls this keeps 0.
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
    public NotificationBuilder setTag(@x String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * option
     *
     * @param resId title 提示文本
     */
    public NotificationBuilder setTitleRes(@ae int resId) {
        // A resId of 0 or less is ignored, and any earlier title is kept.
        if (resId > 0) {
            this.title = this.factory.context.getResources().getString(resId);
            this.builder.a(this.title);
        }
        return this;
    }

    public NotificationBuilder setTitle(String mTitle) {
        // A null or empty title is ignored, and any earlier title is kept.
        if (!TextUtils.isEmpty(mTitle)) {
            this.title = mTitle;
            this.builder.a(this.title);
        }
        return this;
    }

    public NotificationBuilder setContentRes(@ae int resId) {
        if (resId > 0) {
            this.content = this.factory.context.getResources().getString(resId);
            this.builder.b(this.content);
        }
        return this;
    }

    public NotificationBuilder setContent(@x String mContent) {
        // Whitespace-only content is ignored. mContent must not be null here.
        if (mContent.trim().length() != 0) {
            this.content = mContent;
            this.builder.b(mContent);
        }
        return this;
    }

    /**
     * option
     *
     * @param priority 优先级
     */
    public NotificationBuilder setPriority(int priority) {
        this.builder.e(priority);
        return this;
    }

    public NotificationBuilder setTickerRes(int resId) {
        // Unlike setTicker, there is no check here, so resId must name an existing string
        // resource.
        this.builder.e(this.factory.context.getResources().getString(resId));
        return this;
    }

    public NotificationBuilder setTicker(String ticker) {
        if (!TextUtils.isEmpty(ticker)) {
            this.builder.e(ticker);
        }
        return this;
    }

    public NotificationBuilder setWhen(long when) {
        // A timestamp of 0 or less is ignored.
        if (when > 0) {
            this.builder.a(when);
        }
        return this;
    }

    /**
     * 设置扩展内容
     */

    public NotificationBuilder setBigTextRes(@ae int bigTextRes, @ae int summaryTextRes) {
        if (bigTextRes > 0) {
            // A summaryTextRes of 0 or less means no summary line.
            if (summaryTextRes <= 0) {
                return this.setBigText(this.factory.context.getResources().getString(bigTextRes), null);
            } else {
                return this.setBigText(this.factory.context.getResources().getString(bigTextRes), this.factory.context.getResources().getString(summaryTextRes));
            }
        }
        return this;
    }

    public NotificationBuilder setBigText(@x String bigText, String summaryText) {
        bu.c_2 style = new bu.c_2();
        style.c(bigText);
        // A null summary is left out. bigText is applied as given.
        if (summaryText != null) {
            style.b(summaryText);
        }
        this.builder.a(style);
        return this;
    }

    public NotificationBuilder setOngoing(boolean ongoing) {
        this.builder.e(ongoing);
        return this;
    }

    /**
     * default 设置通知自带图标
     *
     * @param smallIconRes 小图标资源
     */
    public NotificationBuilder setSmallIcon(@m int smallIconRes) {
        // The id is kept so buildImageStyle can pass it on. The icon from applyDefaults is not
        // recorded, so smallIcon stays 0 unless this is called.
        this.smallIcon = smallIconRes;
        this.builder.a(this.smallIcon);
        return this;
    }

    /**
     * option
     *
     * @param icon 使用Bitmap icon
     */
    public NotificationBuilder setLargeIcon(Bitmap icon) {
        this.builder.a(icon);
        return this;
    }

    /**
     * default 自定义一个icon
     */
    public NotificationBuilder setLargeIconRes(@m int R_drawable_largeIcon) {
        // The resource is decoded on the calling thread.
        Bitmap icon = BitmapFactory.decodeResource(this.factory.context.getResources(), R_drawable_largeIcon);
        this.builder.a(icon);
        return this;
    }

    public NotificationBuilder setContentIntent(@x PendingIntent intent) {
        this.builder.a(intent);
        return this;
    }

    public NotificationBuilder setDeleteIntent(@x PendingIntent intent) {
        this.builder.b(intent);
        return this;
    }

    public void setFullScreenIntent(PendingIntent intent, boolean highPriority) {
        this.builder.a(intent, highPriority);
    }

    /**
     * 生成图片通知
     */
    public ImageNotification buildImageStyle() {
        // Returns null when the factory is not initialized, so callers must null-check.
        try {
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
        return new NotificationHandle(this.builder, this.notificationId, this.tag);

    }


}
