/*
 * Reads the default display's metrics fresh on each call and derives pixel sizes, unit conversions
 * and two classifications of the screen. getScreenType uses the shorter side and
 * getAspectRatioType uses long side over short, so both give the same result in portrait and
 * landscape. The unit conversions use the resources' metrics, which carry the density and the
 * user's font scale.
 */
package com.gavin.memedia.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * Screen size and unit conversion helpers. Sizes are read from the default display on each call,
 * so they follow the current orientation. The class is never instantiated.
 */
public class ScreenUtils {
    /**
     * Return values of getScreenType: which of the large, normal and small splash image URLs
     * fits the screen.
     */
    private static final int SCREEN_TYPE_LARGE = 1;
    private static final int SCREEN_TYPE_NORMAL = 2;
    private static final int SCREEN_TYPE_SMALL = 3;

    /**
     * Return values of getAspectRatioType, from the squarest to the longest screen. Splash
     * pictures are made for 16:9, the only type they may be stretched to.
     */
    private static final int ASPECT_4_3 = 1;
    private static final int ASPECT_3_2 = 2;
    private static final int ASPECT_5_3 = 3;
    private static final int ASPECT_16_9 = 4;
    private static final int ASPECT_LONGER = 5;

    private ScreenUtils() {
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // A new DisplayMetrics is filled on each call and nothing is cached.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * Rounded to the nearest pixel. For example, 10 dp at density 3 gives 30 px.
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 1.5 dp at density 1.5 is 2.25, which gives 2 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Same conversion as dpToPx.
     */
    public static int dipToPx(Context context, int dip) {
        return dpToPx(context, dip);
    }

    /**
     * Same conversion as dpToPx.
     */
    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * Text size in sp to pixels, following the user's font scale.
     */
    public static int spToPx(Context context, int sp) {
        // sp scales by density times font scale. For example, 14 sp at density 2 and font scale
        // 1.15 is 32.2, which gives 32 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Text size to pixels; same conversion as spToPx.
     */
    public static int toPixelSize(Context context, int size) {
        return spToPx(context, size);
    }

    /**
     * 0 if the system defines no status bar height.
     */
    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, which is why 0 is checked before
        // the size is read.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * 0 if the system defines no navigation bar height.
     */
    public static int getNavigationBarHeight(Resources resources) {
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * By the shorter screen side: at least 1080 px is large, at least 720 px normal, anything
     * less small.
     */
    public static int getScreenType(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Using the shorter side ignores orientation. For example, 1920x1080 in landscape gives
        // large, and 800x480 gives small.
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        if (shortSide >= 1080) {
            return SCREEN_TYPE_LARGE;
        } else if (shortSide >= 720) {
            return SCREEN_TYPE_NORMAL;
        }
        return SCREEN_TYPE_SMALL;
    }

    /**
     * Long side over short side, mapped to the nearest common ratio: 4:3 (1.33), 3:2 (1.5),
     * 5:3 (1.67), 16:9 (1.78), or longer. For example, 1080x1920 gives 16:9.
     */
    public static int getAspectRatioType(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // The float cast avoids integer division, which would turn 1920 / 1080 into 1.
        float ratio = Math.max(metrics.widthPixels, metrics.heightPixels)
                / (float) Math.min(metrics.widthPixels, metrics.heightPixels);
        // Each threshold sits between two neighbouring ratios: 1.42 between 1.33 and 1.5, 1.58
        // between 1.5 and 1.67, and 1.72 between 1.67 and 1.78. For example, 1280x800 (1.6) gives
        // 5:3 and 2160x1080 (2.0) gives longer.
        if (ratio < 1.42f) {
            return ASPECT_4_3;
        } else if (ratio < 1.58f) {
            return ASPECT_3_2;
        } else if (ratio < 1.72f) {
            return ASPECT_5_3;
        } else if (ratio < 1.83f) {
            return ASPECT_16_9;
        }
        return ASPECT_LONGER;
    }
}
