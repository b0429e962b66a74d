/*
 * Lazy singleton: the first getDefaultFactory call fixes the context for the whole process, and
 * later calls ignore their argument. Code that posts calls ensureInitialized first so that a
 * missing factory fails with a clear message.
 */
package com.gavin.memedia.push.notification;

import android.content.Context;

/**
 * Holds the application context that notifications are built and shown with. getDefaultFactory
 * creates the one instance; NotificationBuilder and the pending intents of NotificationBean read it.
 */
public class NotificationFactory {

    static NotificationFactory instance;

    final Context context;

    private NotificationFactory(Context context) {
        this.context = context;
    }

    public static synchronized NotificationFactory getDefaultFactory(Context context) {
        if (instance == null) {
            // Stores the application context rather than the caller's, so an activity passed here
            // is not held.
            instance = new NotificationFactory(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @throws IllegalStateException when getDefaultFactory has not run yet
     */
    public static void ensureInitialized() {
        if (instance == null) {
            throw new IllegalStateException("NotificationFactory is not initialized, call getDefaultFactory first");
        }
    }

    /**
     * Each call returns a fresh builder bound to this factory.
     */
    public NotificationBuilder getBuilder() {
        return new NotificationBuilder(this);
    }
}
