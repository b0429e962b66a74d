/*
 * Static helpers that read and write app-wide state held on the AppApplication instance (user
 * info, version info, client code, ready flag, cached channel list) and in PreferencesHelper
 * (stored username, per-user account status). Several values depend on login state: getUserKey
 * switches between the stored username and the client id, so anything keyed by it, such as account
 * status, changes when the user logs in or out. Share and advert links are built by appending
 * common client parameters to a query string, encrypting it with CryptoUtil and URL-encoding the
 * result into a single msg parameter. The remaining helpers cover duration formatting, package
 * checks, storage paths and traffic counting.
 */
package com.gavin.memedia.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.TrafficStats;
import android.os.Environment;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.gavin.memedia.AppApplication;
import com.gavin.memedia.R;
import com.gavin.memedia.db.VideoChannelDao;
import com.gavin.memedia.model.User;
import com.gavin.memedia.model.UserInfoBean;
import com.gavin.memedia.model.VersionBean;
import com.gavin.memedia.model.VideoChannel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class AppUtils {
    public static final String USERNAME_KEY = "memeia_username";
    private static final String ACCOUNT_STATUS_SUFFIX = "_acount_status";

    /**
     * Computed once at class load from getStorageRoot, so these paths do not follow later changes
     * to the external storage location.
     */
    public static String FAVORITE_DIR = getStorageRoot() + "/Favorite";
    public static String PREVIEWS_DIR = getStorageRoot() + "/Previews";
    public static String BAIKE_DIR = getStorageRoot() + "/BaikeH5";

    /**
     * Key handed to CryptoUtil.encrypt for every link built by buildShareUrl and buildAdvertUrl.
     */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private AppUtils() {
    }

    /**
     * Login is judged only by whether the application holds a UserInfoBean, not by the stored
     * username.
     */
    public static boolean isLoggedIn(Context context) {
        return getUserInfo(context) != null;
    }

    public static boolean isUsernameSet(Context context) {
        // "-1" is the absent marker here, so a stored value of exactly "-1" also counts as unset.
        String username = PreferencesHelper.getValue(context, USERNAME_KEY, "-1");
        return !username.equals("-1");
    }

    public static String getUsername(Context context) {
        return PreferencesHelper.getValue(context, USERNAME_KEY, "");
    }

    public static void clearUsername(Context context) {
        PreferencesHelper.removeValue(context, USERNAME_KEY);
    }

    public static String getUserKey(Context context) {
        // Logged in gives the stored username ("-1" if none was saved), logged out gives the
        // device client id, so preference keys built from this value differ between the two
        // states.
        return isLoggedIn(context) ? PreferencesHelper.getValue(context, USERNAME_KEY, "-1") : CommonUtils.getClientId();
    }

    /**
     * Every accessor below casts the application context, so the app must run with AppApplication
     * as its Application class or this throws ClassCastException.
     */
    private static AppApplication getAppApplication(Context context) {
        return ((AppApplication)(context.getApplicationContext()));
    }

    public static UserInfoBean getUserInfo(Context context) {
        return getAppApplication(context).getUserInfo();
    }

    public static void setUserInfo(Context context, UserInfoBean userinfo) {
        getAppApplication(context).setUserInfo(userinfo);
    }

    public static boolean hasUserName(Context context) {
        return getUserInfo(context) != null && !TextUtils.isEmpty(getUserInfo(context).getUserName());
    }

    /**
     * 版本升级
     */
    public static boolean hasNewVersion(Context context) {
        VersionBean versionBean = getVersion(context);
        // Any version string that differs from the running one counts as new, whether higher or
        // lower; no stored VersionBean means false.
        return versionBean != null && !TextUtils.equals(versionBean.mVersion, CommonUtils.getVersionName(context));
    }

    public static VersionBean getVersion(Context context) {
        return getAppApplication(context).getVersionInfo();
    }

    public static void setVersion(Context context, VersionBean versionBean) {
        getAppApplication(context).setVersionInfo(versionBean);
    }

    public static String getToken2(Context context) {
        // Empty string when logged out, so callers never dereference a null user here.
        return isLoggedIn(context) ? getUserInfo(context).getToken() : "";
    }

    public static String getClientCode(Context context) {
        return getAppApplication(context).getUuid();
    }

    public static void setClientCode(Context context, String clientCode) {
        getAppApplication(context).setUuid(clientCode);
    }

    public static boolean isFlagEnabled(Context context) {
        return getAppApplication(context).isReady();
    }

    public static void setFlagEnabled(Context context, boolean enabled) {
        getAppApplication(context).setReady(enabled);
    }

    public static List<VideoChannel> getVideoChannels(Context context) {
        // Lazy cache: the first call loads the channel list from the database and stores it on the
        // application, and later calls reuse it until clearVideoChannels resets it to null. If the
        // DAO returns null, the next call queries again.
        if (getAppApplication(context).getVideoChannels() == null) {
            getAppApplication(context).setVideoChannels(VideoChannelDao.getChannelList(context));
        }
        return getAppApplication(context).getVideoChannels();
    }

    public static void clearVideoChannels(Context context) {
        getAppApplication(context).setVideoChannels((List<VideoChannel>) null);
    }

    /**
     * 获取apk路径
     */
    public static String getApkPath(Context context) {
        // "Unknown" is returned when the package lookup fails or sourceDir is empty.
        String apkPath = "Unknown";
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            if (!TextUtils.isEmpty(appInfo.sourceDir)) {
                apkPath = appInfo.sourceDir;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return apkPath;
    }

    public static boolean isAccountLocked(Context context) {
        // Status is stored per user key with the suffix "_acount_status"; an absent entry reads as
        // 0, and any non-zero code counts as locked.
        return PreferencesHelper.getValue(context, getUserKey(context) + ACCOUNT_STATUS_SUFFIX, 0) != 0;
    }

    public static void setAccountStatus(Context context, int code) {
        PreferencesHelper.putValue(context, getUserKey(context) + ACCOUNT_STATUS_SUFFIX, code);
    }

    /**
     * Formats milliseconds as MM:SS, or HH:MM:SS once an hour is reached, truncating rather than
     * rounding seconds. Example: 3725000 gives hour 1, minutes 2 padded to "02", remainder 5000
     * padded to "05000" so seconds "05", result "01:02:05". Hours of 100 or more print unpadded in
     * full.
     */
    public static String formatDuration(long duration) {
        long hour = duration / (1000 * 3600);
        String minStr = duration % (1000 * 3600) / (1000 * 60) + "";
        String miliSecStr = (duration % (1000 * 3600) % (1000 * 60) + "");

        if (minStr.length() < 2) {
            minStr = "0" + minStr;
        }
        // pad to five digits so the first two are the seconds
        if (miliSecStr.length() == 4) {
            miliSecStr = "0" + miliSecStr;
        } else if (miliSecStr.length() == 3) {
            miliSecStr = "00" + miliSecStr;
        } else if (miliSecStr.length() == 2) {
            miliSecStr = "000" + miliSecStr;
        } else if (miliSecStr.length() == 1) {
            miliSecStr = "0000" + miliSecStr;
        }
        // Example: remainder 7 pads to "00007" and yields "00", while 59999 already has five
        // digits and yields "59".
        String secStr = miliSecStr.trim().substring(0, 2);

        if (hour == 0) {
            return minStr + ":" + secStr;
        }
        return (hour < 10 ? "0" + hour : hour + "") + ":" + minStr + ":" + secStr;
    }

    private static boolean isAppInstalled(Context context,String pkgname){
        List<ResolveInfo> pinfo;
        // The intent carries only a package, so the query lists that package's activities that
        // resolve for a bare intent; a null or empty list is taken to mean the app is absent.
        Intent intent4WechatShare = new Intent();
        intent4WechatShare.setPackage(pkgname);
        pinfo = context.getPackageManager().queryIntentActivities(intent4WechatShare, 0);
        return !(pinfo == null || pinfo.isEmpty());
    }

    public static boolean isWeChatInstalled(Context context){
        return isAppInstalled(context,"com.tencent.mm");
    }
    public static boolean isQqInstalled(Context context){
        return isAppInstalled(context,"com.tencent.mobileqq");
    }
    public static String getStorageRoot(){
        // Root directory for app files on external storage; FAVORITE_DIR, PREVIEWS_DIR and
        // BAIKE_DIR sit under it.
        return Environment.getExternalStorageDirectory()+"/MeMedia";
    }

    /**
     * The plaintext before encryption looks like usersKey=<token or
     * -1>&clientId=..&clientCode=..&appversion=..&platform=android&sourceId=..&rewardsKey=<n>; it
     * is encrypted, then URL-encoded into baseUrl?msg=. Returns null when encryption fails or
     * yields an empty string.
     */
    public static String buildShareUrl(Context context, String baseUrl, long rewardsKey) {
        StringBuilder sb = new StringBuilder();
        sb.append("usersKey=");
        sb.append(isLoggedIn(context) ? getToken2(context) : "-1");
        appendCommonParams(context, sb);
        sb.append("&rewardsKey=").append(rewardsKey);
        String sparams = encryptParams(sb.toString());
        String shareUrl = null;
        if (!TextUtils.isEmpty(sparams)) {
            try {
                shareUrl = baseUrl + "?msg=" + URLEncoder.encode(sparams, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return shareUrl;
    }

    /**
     * Same as buildShareUrl except that the final parameter is advertsKey.
     */
    public static String buildAdvertUrl(Context context, String baseUrl, long advertsKey) {
        StringBuilder sb = new StringBuilder();
        sb.append("usersKey=");
        sb.append(isLoggedIn(context) ? getToken2(context) : "-1");
        appendCommonParams(context, sb);
        sb.append("&advertsKey=").append(advertsKey);
        String sparams = encryptParams(sb.toString());
        String shareUrl = null;
        if (!TextUtils.isEmpty(sparams)) {
            try {
                shareUrl = baseUrl + "?msg=" + URLEncoder.encode(sparams, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return shareUrl;
    }

    /**
     * Every parameter starts with '&', so this must follow a usersKey=... pair already in the
     * builder; sourceId comes from the CHANAL manifest meta-data.
     */
    private static void appendCommonParams(Context context, StringBuilder sb) {
        sb.append("&clientId=");
        sb.append(CommonUtils.getClientId());
        sb.append("&clientCode=");
        sb.append(getClientCode(context));
        sb.append("&appversion=");
        sb.append(CommonUtils.getVersionName(context));
        sb.append("&platform=");
        sb.append("android");
        sb.append("&sourceId=");
        sb.append(CommonUtils.getMetaDataValue(context, "CHANAL"));
    }

    /**
     * Any exception from CryptoUtil is swallowed and reported as null, which both URL builders
     * treat as failure.
     */
    private static String encryptParams(String params) {
        String result = null;
        try {
            result = CryptoUtil.encrypt(SIGN_KEY, params);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Counts only bytes received by this app's uid, as reported by TrafficStats; returns -1 when
     * the package lookup fails.
     */
    public static long getAppTrafficBytes(Context context) {
        ApplicationInfo aInfo = null;
        try {
            aInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return aInfo != null ? TrafficStats.getUidRxBytes(aInfo.uid) : -1;
    }

    /**
     * Returns a new, unsaved User carrying only a display name and an avatar id. Logged out gives
     * the anonymous string and avatar "0". Logged in uses the User row whose Phone matches the
     * stored username; a missing row or an empty name falls back to phone_tail with the last four
     * characters, e.g. a username ending in 1234 gives flag "1234". That fallback needs a username
     * of at least four characters.
     */
    public static User getCurrentUser(Context context) {
        boolean isLogin = isLoggedIn(context);
        String nickname;
        String userAvatarId;
        if (!isLogin) {
            nickname = context.getResources().getString(R.string.anonymous_user);
            userAvatarId = "0";
        } else {
            String phone = getUsername(context);
            User user = new Select().from(User.class).where("Phone=?", phone).executeSingle();
            if (user == null) {
                String flag = phone.substring(phone.length() - 4, phone.length());
                nickname = context.getResources().getString(R.string.phone_tail, flag);
                userAvatarId = "0";
            } else {
                if (TextUtils.isEmpty(user.userName)) {
                    String flag = phone.substring(phone.length() - 4, phone.length());
                    nickname = context.getResources().getString(R.string.phone_tail, flag);
                } else {
                    nickname = user.userName;
                }
                userAvatarId = TextUtils.isEmpty(user.userAvatarId) ? "0" : user.userAvatarId;
            }
        }

        User result = new User();
        result.userName = nickname;
        result.userAvatarId = userAvatarId;
        return result;
    }

    public static String toFileUri(String rawFilePath) {
        return rawFilePath.startsWith("file://") ? rawFilePath : "file://" + rawFilePath;
    }

}
