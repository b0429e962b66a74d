/*
 * Shows messages through three toast views (short, long and custom) that are created lazily and
 * then reused. Each show call updates the text and posts that toast's hide task to a single
 * Handler to run 1500 ms later. Calling show again removes the pending hide task before posting it
 * again, so the delay restarts rather than stacking.
 */
package com.gavin.memedia.util;

import android.content.Context;
import android.os.Handler;

import com.gavin.memedia.ui.CustomToast;
import com.gavin.memedia.ui.MessageToast;

public class ToastUtils {
    static MessageToast shortToast;
    static MessageToast longToast;
    static CustomToast customToast;
    /**
     * The no-argument Handler binds to the Looper of the thread that loads this class; each toast
     * has its own hide task, so cancelling one never affects another.
     */
    private static Handler handler = new Handler();

    private static Runnable hideShortToastTask = new ShortToastHideTask();
    private static Runnable hideLongToastTask = new LongToastHideTask();
    private static Runnable hideCustomToastTask = new CustomToastHideTask();

    private static final int DISPLAY_DURATION_MS = 1500;

    public static void showShortToast(Context context, String description) {
        if (context != null) {
            // Removing the pending task first means the 1500 ms delay is counted from the latest
            // call.
            handler.removeCallbacks(hideShortToastTask);
            // The toast is built with the first context passed and reused on later calls, even
            // when they pass a different context.
            if (shortToast == null) {
                shortToast = new MessageToast(context);
            }

            shortToast.setText(description);
            handler.postDelayed(hideShortToastTask, DISPLAY_DURATION_MS);
        }
    }

    public static void showShortToast(Context context, int resId) {
        showShortToast(context, context.getResources().getString(resId));
    }

    public static void showLongToast(Context context, String description) {
        if (context != null) {
            handler.removeCallbacks(hideLongToastTask);
            if (longToast == null) {
                longToast = new MessageToast(context, true);
            }

            longToast.setText(description);
            handler.postDelayed(hideLongToastTask, DISPLAY_DURATION_MS);
        }
    }

    public static void showLongToast(Context context, int resId) {
        showLongToast(context, context.getResources().getString(resId));
    }

    public static void showCustomToast(Context context, String description) {
        if (context != null) {
            handler.removeCallbacks(hideCustomToastTask);
            if (customToast == null) {
                customToast = new CustomToast(context);
            }

            customToast.setText(description);
            handler.postDelayed(hideCustomToastTask, DISPLAY_DURATION_MS);
        }
    }

    public static void showCustomToast(Context context, int resId) {
        showCustomToast(context, context.getResources().getString(resId));
    }
}
