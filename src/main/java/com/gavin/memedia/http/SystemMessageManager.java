/*
 * Process-wide holder that checks the server for system messages and tells registered listeners
 * about new or read messages on the main thread. checkSystemMessages is skipped while the loading
 * flag is set, and SystemMessageCallback clears that flag when the reply arrives. The callback and
 * both notify tasks use the package-level fields directly.
 */
package com.gavin.memedia.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gavin.memedia.http.api.SystemMsgPromptApi;
import com.gavin.memedia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 系统消息检查及事件通知 <br/>
 */
public class SystemMessageManager {

    /**
     * Shared by the callback and markMessagesRead so that listener calls run on the main thread.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface SystemMessageListener {
        /**
         * 当收到新消息回调
         */
        void onNewMessages();

        /**
         * 当消息浏览回调
         */
        void onMessagesRead();
    }

    private static SystemMessageManager instance;

    Context context;

    /**
     * Changed only under this object's lock; addListener rejects duplicates.
     */
    final List<SystemMessageListener> listeners = new ArrayList<>();

    final AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * 是否有未读消息
     */
    private boolean hasUnread = false;

    private SystemMessageManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized SystemMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new SystemMessageManager(context);
        }
        return instance;
    }

    public boolean getHasUnread() {
        return hasUnread;
    }

    public void setHasUnread(boolean hasUnread) {
        this.hasUnread = hasUnread;
    }


    /**
     * 添加消息监听器
     */
    public void addListener(SystemMessageListener listener) {
        if (null != listener) {
            synchronized (this) {
                if (listeners.contains(listener)) {
                    return;
                }
                listeners.add(listener);
            }
        }
    }

    /**
     * 去除消息监听器
     */
    public synchronized void removeListener(SystemMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * 检查系统消息
     */
    public void checkSystemMessages() {
        // Returns early while a request is in flight or when no user is logged in. The flag is set
        // before the request starts.
        if (loading.get() || !AppUtils.isLoggedIn(context)) {
            return;
        }
        loading.set(true);
        SystemMsgPromptApi api = new SystemMsgPromptApi(context, new SystemMessageCallback(this));
        api.loadSystemMsgPrompt();
    }

    /**
     * 释放资源
     */
    public void release() {
        MMHttpClient.cancelRequests(context);
        // Clears the singleton so the next getInstance builds a new one. Listeners registered on
        // this instance are not carried over.
        instance = null;
    }

    public void markMessagesRead() {
        mainHandler.post(new NotifyMessagesReadTask(this));
    }
}
