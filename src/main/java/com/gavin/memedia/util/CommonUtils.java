/*
 * Groups static helpers around one shared field. init stores the application context, and
 * getClientId later reads it, so calling getClientId before init fails on a null context. All
 * other helpers take their Context, Window or Activity as a parameter. File work is delegated to
 * FileUtils, photo paths are built under AppUtils.getStorageRoot(), and the user-guide flag goes
 * through PreferencesHelper. The orientation helpers only set the requested orientation; they
 * never resize views themselves.
 */
package com.gavin.memedia.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.EditText;

import com.gavin.memedia.util.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for device info, network state, formatting, files and the video screen mode.
 * The class is never instantiated. init must be called once, from Application.onCreate, before
 * getClientId is used.
 */
public class CommonUtils {
    /**
     * getUserGuideKey joins this prefix with the ANDROID_ID, which gives one key per device id.
     */
    private static final String USER_GUIDE_KEY_PREFIX = "user_guide_shown_";

    /**
     * Set only by init and null until then.
     */
    private static Context appContext;

    private CommonUtils() {
    }

    /**
     * Keeps the application context for the helpers that take none. Only the application
     * context is stored, so no activity leaks.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The device's ANDROID_ID. Requires init.
     */
    public static String getClientId() {
        return getAndroidId(appContext);
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Empty string if the package cannot be looked up.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The application meta-data value for key, as text (numbers are converted), or null if the
     * key is missing.
     */
    public static String getMetaDataValue(Context context, String key) {
        try {
            // GET_META_DATA is required; without it the returned ApplicationInfo has no metaData
            // bundle.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object value = appInfo.metaData.get(key);
                if (value != null) {
                    // toString turns a number or boolean meta-data value into text. For example,
                    // an int 5 gives "5".
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reached when the package lookup fails, when there is no metaData bundle, or when the key
        // is missing.
        return null;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static boolean isAnyNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // getActiveNetworkInfo gives null when there is no default network, for example in
        // airplane mode, and that counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Same check as isAnyNetworkConnected.
     */
    public static boolean isNetworkConnected(Context context) {
        return isAnyNetworkConnected(context);
    }

    /**
     * True only when the active connection is Wi-Fi.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only the active network's type is checked, so a connected mobile network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    /**
     * True for an http:// or https:// URL (any letter case). Null, empty text or an avatar id
     * such as "0" give false.
     */
    public static boolean isUrl(String text) {
        return URLUtil.isNetworkUrl(text);
    }

    /**
     * The RGB of color with its alpha replaced. For example, 0.4f and opaque black give
     * 0x66000000.
     */
    public static int colorWithAlpha(float alpha, int color) {
        // Masking with 0x00ffffff drops the old alpha before the new one is shifted into the top
        // byte. For example, 0.5f rounds to 128 (0x80), so 0xFF336699 gives 0x80336699. alpha is
        // expected in 0..1.
        return (Math.round(alpha * 255) << 24) | (color & 0x00ffffff);
    }

    /**
     * True if both times fall on the same calendar day in the default time zone.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        // Compares calendar fields rather than the millisecond gap. For example, 23:59 and 00:01
        // of the next day are two minutes apart but give false.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * An amount in cents shown with two decimals. For example, 1234 gives "12.34".
     */
    public static String formatCents(int cents) {
        // Float division keeps the cents. For example, 5 gives "0.05", while integer division
        // would give "0.00".
        return formatDecimal(cents / 100f);
    }

    /**
     * Always two decimals. For example, 12.5f gives "12.50".
     */
    public static String formatDecimal(float value) {
        // DecimalFormat(String) uses the default locale's symbols, so the decimal separator can be
        // ',' in some locales.
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * Bytes in B, KB, MB or GB (1024 steps) with at most two decimals. For example, 1536 gives
     * "1.5KB" and 300 * 1024 * 1024 gives "300MB".
     */
    public static String formatFileSize(long size) {
        // "0.##" drops trailing zeros. For example, exactly 1024 * 1024 bytes gives "1MB" and not
        // "1.00MB".
        DecimalFormat format = new DecimalFormat("0.##");
        // Each unit starts at exactly 1024 of the one below. For example, 1023 gives "1023B" and
        // 1024 gives "1KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            // 1024 * 1024 * 1024 is 2^30 and still fits in an int, so this bound does not
            // overflow.
            return format.format(size / (1024d * 1024)) + "MB";
        }
        // Everything from 1 GB up stays in GB. For example, 2^40 bytes gives "1024GB".
        return format.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /**
     * Today as "yyyy-MM-dd". The fixed locale keeps stored dates comparable as strings.
     */
    public static String getCurrentDate() {
        // A new SimpleDateFormat is built on each call because the class is not thread-safe, so
        // one instance cannot be shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * Now as "yyyyMMdd_HHmmss", safe to use in file names.
     */
    public static String getFileTimestamp() {
        // An underscore separates date and time, and the name holds no colons or slashes.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
    }

    public static void deleteFile(String path) {
        // The result of delete is ignored, so a missing file is silently a no-op.
        new File(path).delete();
    }

    /**
     * Deletes the directory with everything below it.
     */
    public static void deleteDirectory(String path) {
        FileUtils.deletePath(new File(path));
    }

    /**
     * Replaces dest with a copy of source, creating dest's folders. Returns false if either
     * file cannot be opened, read or written.
     */
    public static boolean copyFile(String source, String dest) {
        try {
            // The FileInputStream opened here is closed by writeStreamToFile. A missing source
            // throws FileNotFoundException, which is an IOException, so the method returns false.
            FileUtils.writeStreamToFile(new FileInputStream(source), new File(dest));
            return true;
        } catch (IOException e) {
            Logger.e("copy " + source + " to " + dest + " failed: " + e);
            return false;
        }
    }

    /**
     * The flag is stored under a key derived from the device id, so it is per device.
     */
    public static boolean isUserGuideShown(Context context) {
        // The default of false means the guide counts as not shown until its flag is stored.
        return PreferencesHelper.getValue(context, getUserGuideKey(context), false);
    }

    /**
     * The key the guide screens store their "shown" flag under.
     */
    public static String getUserGuideKey(Context context) {
        // If ANDROID_ID is null, the concatenation yields the prefix followed by "null".
        return USER_GUIDE_KEY_PREFIX + getAndroidId(context);
    }

    /**
     * The SIM's subscriber id (IMSI); null without a SIM or without the phone-state permission.
     */
    public static String getImsi(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Leading and trailing whitespace does not count as text.
     */
    public static boolean hasText(EditText editText) {
        // Only whitespace counts as empty. For example, "  " gives false and " a " gives true.
        return !TextUtils.isEmpty(editText.getText().toString().trim());
    }

    /**
     * Exactly six ASCII digits, such as a verification code.
     */
    public static boolean isSixDigits(String text) {
        // matches tests the whole string. For example, "1234567" and "12345a" give false. text
        // must not be null.
        return text.matches("[0-9]{6}");
    }

    /**
     * ASCII characters count 1 and all others (Chinese, full-width) count 2. For example, "ab"
     * gives 2 and two Chinese characters give 4.
     */
    public static int getDisplayWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            // Every char from 0x80 up counts 2, including accented Latin letters. An emoji stored
            // as a surrogate pair counts 4.
            width += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return width;
    }

    /**
     * Full-width ASCII forms and the ideographic space become their half-width forms, so mixed
     * text wraps evenly. For example, "ＡＢ１" gives "AB1".
     */
    public static String toHalfWidth(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The ideographic space is handled on its own because its offset from the ASCII space
            // differs from the 0xFEE0 of the range below.
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                // Subtracting 0xFEE0 maps U+FF01-U+FF5E onto ASCII 0x21-0x7E. For example, U+FF21
                // becomes 0x41, 'A'.
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }

    /**
     * Returns false if the clipboard service is unavailable.
     */
    public static boolean copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        // Replaces whatever clip was on the clipboard before; the clip label is null.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }

    /**
     * Lower-case hex MD5 of the file content, or an empty string if it cannot be read.
     */
    public static String computeMd5(File file) {
        InputStream in = null;
        try {
            // The catch below covers both a missing algorithm and read errors, and both return "".
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                // Only count bytes are used, since the last read usually fills just part of the
                // buffer.
                digest.update(buffer, 0, count);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // The & 0xff turns a signed byte into 0-255, so negative bytes also print as two
                // hex digits. For example, -1 gives "ff". The 16-byte digest becomes 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.e("md5 of " + file + " failed: " + e);
            return "";
        } finally {
            // The stream is closed even when reading fails; an error on close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The largest power of two that keeps both decoded sides at or above the requested size.
     * options must hold the outWidth/outHeight of an inJustDecodeBounds pass. For example,
     * 4000x3000 with 1280x1280 gives 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // An image already within both requested sides keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // The loop tests the halved sides, so it stops while both decoded sides are still at
            // or above the request.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount also counts as readable.
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    private static String getPhotoDir() {
        return AppUtils.getStorageRoot() + "/Photo";
    }

    /**
     * A new, not yet existing file for a camera capture in the photo folder, or null if the
     * folder cannot be created.
     */
    public static File createPhotoFile() {
        File dir = new File(getPhotoDir());
        // The exists check comes first because mkdirs returns false for a folder that already
        // exists.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name has a resolution of one second, so two calls in the same second return the same
        // file.
        return new File(dir, "IMG_" + getFileTimestamp() + ".jpg");
    }

    /**
     * Deletes every camera capture made by createPhotoFile.
     */
    public static void clearPhotoDirectory() {
        // clearDirectory also recreates the folder, so createPhotoFile can still use it
        // afterwards.
        FileUtils.clearDirectory(getPhotoDir());
    }

    /**
     * Free bytes on external storage.
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableExternalBytes() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The cast to long comes before the multiply so large storage does not overflow an int.
        // For example, 10,000,000 blocks of 4096 bytes exceed the int range.
        return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
    }

    public static String getFormattedAvailableStorage() {
        return formatFileSize(getAvailableExternalBytes());
    }

    /**
     * Hides the status bar for full screen, or shows it again.
     */
    public static void setFullScreen(boolean fullScreen, Window window) {
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private static boolean isLandscape(Activity activity) {
        // Reads the current configuration, not the requested orientation, so it reflects what is
        // on screen.
        return activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Landscape (full screen) goes to portrait and portrait to landscape. The screen layout then
     * follows in onConfigurationChanged.
     */
    public static void toggleScreenOrientation(Activity activity) {
        // A fixed portrait or landscape request locks the screen, so turning the device no longer
        // rotates it afterwards.
        activity.setRequestedOrientation(isLandscape(activity)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Returns from landscape full screen to portrait; portrait is left unchanged.
     */
    public static void exitFullScreen(Activity activity) {
        if (isLandscape(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * At the end of playback the player leaves full screen.
     */
    public static void onPlaybackCompleted(Activity activity) {
        exitFullScreen(activity);
    }
}
