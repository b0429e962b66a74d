/*
 * Runs a sticky background service that turns call events into advert video playback. Each start
 * command carries a call type as an int extra, and the service handles it. A calling or hang-up
 * event builds one ShortAdvert, from a random stored advert or from the default video, and shows
 * it in a ShortVideoView overlay. A long-video event closes that overlay, keeps its playback
 * position, launches LongVideoActivity and marks the advert as played. mAdvert, mShortView and
 * mPlaybackPosition persist across start commands. The call receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.gavin.memedia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.activeandroid.query.Select;
import com.gavin.memedia.LongVideoActivity;
import com.gavin.memedia.UserSettings;
import com.gavin.memedia.broadcast.CallReceiver;
import com.gavin.memedia.config.AppConfig;
import com.gavin.memedia.db.AdvertDao;
import com.gavin.memedia.db.DefaultVideoDao;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.model.Advert;
import com.gavin.memedia.model.AdvertContent;
import com.gavin.memedia.model.AdvertReward;
import com.gavin.memedia.model.DefaultVideo;
import com.gavin.memedia.model.ShortAdvert;
import com.gavin.memedia.ui.ShortVideoView;
import com.gavin.memedia.util.ActivityTracker;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.log.Logger;
import com.igexin.sdk.PushManager;

public class CallingVideoService extends Service implements ShortVideoView.ShortVideoListener {
    private static final String TAG = CallingVideoService.class.getSimpleName();

    /**
     * Values read from the CALLING_OR_HANDUP_KEY extra: 1 and 2 show the short overlay, and 3
     * opens the long video.
     */
    public static final int TYPE_CALLING = 1;
    public static final int TYPE_HANG_UP = 2;
    public static final int TYPE_LONG_VIDEO = 3;
    public static final String CALLING_OR_HANDUP_KEY = "com.gavin.memedia.service.calling_or_handup";
    /**
     * Used when the extra is absent; 0 matches no type, so handleCallType runs its capability
     * checks and then does nothing.
     */
    private static final int DEFAULT_CALL_TYPE = 0;

    /**
     * Preference key for a counter. While it is negative, each new short advert uses the default
     * video and the counter rises by one. At zero or above, random adverts are used and
     * isCompanyAdvertEnabled is true.
     */
    public static final String COMPANY_ADVERT_COUNT_KEY = "company_advert_count";

    private CallReceiver callReceiver = new CallReceiver();
    private ShortVideoView mShortView;
    /**
     * Filled when the overlay closes or is replaced, then passed to
     * LongVideoActivity.saveLastShortVideoReward when the long video starts.
     */
    private int mPlaybackPosition;
    /**
     * Reused across calling and hang-up events until a long-video event clears it, so one call
     * shows a single advert.
     */
    private ShortAdvert mAdvert;

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is only started, never bound, so binding is refused.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.info(TAG, "CallingVideoService is onCreate!");

        PushManager.getInstance().initialize(this.getApplicationContext());

        // 注册电话接收器
        registerCallReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int callType = intent.getIntExtra(CALLING_OR_HANDUP_KEY, DEFAULT_CALL_TYPE);
            handleCallType(callType);
        }
        // START_STICKY makes the system recreate the service after it is killed; a recreated start
        // can deliver a null intent, which the check above skips.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.info(TAG, "CallingVideoService is onDestroy!");

        unregisterCallReceiver();
    }

    /**
     * Returns early when neither video kind is allowed. For calling or hang-up events the advert
     * is built even when only the long video is allowed, because building it saves the advert key
     * that the long video and markLongVideoPlayed rely on.
     */
    private void handleCallType(int callType) {
        boolean canShortVideo = canShowShortVideo();
        boolean canLongVideo = canShowLongVideo();
        if (!canShortVideo && !canLongVideo) {
            Logger.info(TAG, "Do not show short and long video.");
            return;
        }

        if (callType == TYPE_HANG_UP || callType == TYPE_CALLING) {
            if (null == mAdvert) {
                mAdvert = createShortAdvert();
            }

            // A non-null mShortView means an overlay is showing. A hang-up arriving while the
            // calling overlay is still up therefore opens no second overlay.
            if (canShortVideo && mShortView == null) {
                Logger.info(TAG, "Show short video.");
                mShortView = new ShortVideoView(this);
                mShortView.setListener(this);
                mShortView.show(mAdvert, callType);
            }

            return;
        }

        if (callType == TYPE_LONG_VIDEO) {
            Logger.info(TAG, "Show long video.");

            // The position is taken before the reference is dropped, so the long video still gets
            // it.
            if (mShortView != null) {
                mShortView.release();
                mPlaybackPosition = mShortView.getPlaybackPosition();
                mShortView = null;
            }

            ActivityTracker.getInstance().closeAll();

            if (canLongVideo) {
                PreferencesHelper.putValue(getApplicationContext(), "key_upload_paly_long_action", false);
                Intent intent = new Intent();
                intent.setClass(this, LongVideoActivity.class);
                // NEW_TASK is required to start an activity from a Service context; the other
                // flags keep it out of history and the recents list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                LongVideoActivity.saveLastShortVideoReward(this, mPlaybackPosition);
                startActivity(intent);
            }

            // Runs even when the long video is not allowed. Clearing mAdvert makes the next call
            // build a fresh advert.
            markLongVideoPlayed();
            mAdvert = null;
        }
    }

    /**
     * Checks run in order: a valid call number, then the user setting, then one excluded
     * manufacturer and model. The first check that fails logs a reason and yields false.
     */
    private boolean canShowShortVideo() {
        boolean isShortVideoEnabled = true;
        if (!CallReceiver.isValidNumber(this)) {
            Logger.info(TAG, "Do not show short video with invalid call number.");
            isShortVideoEnabled = false;
        } else if (!UserSettings.isShortVideoEnabled(this)) {
            Logger.info(TAG, "Do not show short video, because of user setting.");
            isShortVideoEnabled = false;
        } else if (Build.MANUFACTURER.equals("Meizu") && Build.MODEL.equals("M040")) {
            Logger.info("Do not show short video, because of Meizu M040");
            isShortVideoEnabled = false;
        }

        return isShortVideoEnabled;
    }

    /**
     * A disabled long video can re-enable itself. recoveryDays comes from AppConfig, and -1 means
     * there is no config or no recovery. A hide time of -1 keeps it disabled. With 7 days the
     * threshold is 7 × 86,400,000 = 604,800,000 ms. Once more time than that has passed since
     * hiding, the setting is persisted as enabled. The 24L keeps the product in long arithmetic;
     * 30 days, for example, gives 2,592,000,000, which exceeds the int range.
     */
    private boolean canShowLongVideo() {
        boolean isLongVideoEnabled = UserSettings.isLongVideoEnabled(this);
        Logger.info(TAG, "isShowLongVideo=" + isLongVideoEnabled);
        if (!isLongVideoEnabled) {
            // 检查恢复期
            AppConfig config = AppConfig.load(this);
            int recoverDays = config != null ? config.data.recoveryDays : -1;
            if (recoverDays != -1) {
                Logger.info(TAG, "recoveryDays=" + recoverDays);
                long currentTime = System.currentTimeMillis();
                long hideTime = UserSettings.getLongVideoHideTime(this);
                if (hideTime == -1) {
                    return isLongVideoEnabled;
                }
                if (currentTime - hideTime > recoverDays * 24L * 60 * 60 * 1000) {
                    // 自动恢复显示长视频窗口
                    Logger.info(TAG, "自动恢复显示长视频");
                    UserSettings.setLongVideoEnabled(this, true);
                    isLongVideoEnabled = true;
                }
            }
        }

        return isLongVideoEnabled;
    }

    /**
     * Worked example of the counter: stored -2 becomes -1 and the default video is used; next time
     * -1 becomes 0 and the default is used again; from 0 on, a random advert is queried. A null
     * query result also falls back to the default in buildShortAdvert. The key is saved so
     * markLongVideoPlayed can later find the same row.
     */
    private ShortAdvert createShortAdvert() {
        ShortAdvert shortAdvert;
        Advert advert;

        int count = PreferencesHelper.getValue(this, COMPANY_ADVERT_COUNT_KEY, 0);
        if (count < 0) {
            count++;
            PreferencesHelper.putValue(this, COMPANY_ADVERT_COUNT_KEY, count);
            advert = null;
        } else {
            advert = AdvertDao.queryRandomAdvert(this);
        }

        shortAdvert = buildShortAdvert(advert);
        LongVideoActivity.saveAdvertKey(this, shortAdvert.advertKey);

        return shortAdvert;
    }

    /**
     * For a real advert, the reward row with rewardType 0 and the content row with ContentType 0
     * are looked up. A missing row leaves those ShortAdvert fields at their defaults, so a missing
     * content row means no video path is set. Without an advert, the default video supplies every
     * field except rewardTime, which is fixed at 3.
     */
    private ShortAdvert buildShortAdvert(Advert advert) {
        ShortAdvert shortAdvert = new ShortAdvert();
        if (advert != null) {
            AdvertReward reward = new Select().from(AdvertReward.class).where("advert=? and rewardType=?",
                    advert.getId(),
                    0).executeSingle();
            AdvertContent content = new Select().from(AdvertContent.class).where("advert=? and ContentType=?",
                    advert.getId(),
                    0).executeSingle();
            shortAdvert.isDefault = false;
            shortAdvert.id = advert.getId();
            shortAdvert.advertKey = advert.mAdvertKey;
            if (reward != null) {
                shortAdvert.rewardTime = reward.mRewardTime;
                shortAdvert.lowTime = reward.mLowTime;
                shortAdvert.lowExperience = reward.mLowExperience;
            }
            if (content != null) {
                shortAdvert.videoPath = DownloadPaths.getMoviesDir(this) + "/" +
                        content.mFileName;
            }
            shortAdvert.advertName = advert.mAdName;
        } else {
            // 没有广告时使用默认视频
            DefaultVideo video = new DefaultVideoDao().getDefaultVideo(getApplicationContext());
            shortAdvert.isDefault = true;
            shortAdvert.id = video.getId();
            shortAdvert.advertKey = video.mAdvertKey;
            shortAdvert.rewardTime = 3;
            shortAdvert.lowTime = video.mLowTime;
            shortAdvert.lowExperience = video.mShortExperience;
            shortAdvert.videoPath =
                    "android.resource://" + this.getPackageName() + "/raw/" + video.getShortFileName();
            shortAdvert.advertName = video.mAdName;
        }
        return shortAdvert;
    }

    /**
     * Acts only while the company-advert counter is zero or above. It looks up the saved key among
     * adverts first, then among default videos, and stores play status 1 on whichever row it
     * finds. If neither row is found, nothing changes.
     */
    private void markLongVideoPlayed() {
        if (isCompanyAdvertEnabled(getApplicationContext())) {
            int advertKey = LongVideoActivity.getAdvertKey(getApplicationContext());
            Advert advert = new Select().from(Advert.class).where("AdvertsKey=?", advertKey).executeSingle();
            if (advert == null) {
                DefaultVideo defaultVideo = new Select().from(DefaultVideo.class)
                        .where("AdvertsKey=?",
                                advertKey)
                        .executeSingle();
                if (defaultVideo != null) {
                    defaultVideo.mPlayStatus = 1;
                    defaultVideo.save();
                }
            } else {
                advert.mPlayStatus = 1;
                advert.save();
            }
        }
    }

    public static boolean isCompanyAdvertEnabled(Context context) {
        int count = PreferencesHelper.getValue(context, COMPANY_ADVERT_COUNT_KEY, 0);
        return count >= 0;
    }

    private void registerCallReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        // 2147483647 is Integer.MAX_VALUE, the highest priority an IntentFilter can be given.
        filter.setPriority(2147483647);
        callReceiver.init();
        registerReceiver(callReceiver, filter);
    }

    private void unregisterCallReceiver() {
        // unregisterReceiver throws when the receiver is not registered; catching it lets
        // onDestroy finish.
        try {
            unregisterReceiver(callReceiver);
        } catch (Exception e) {
            Logger.error(TAG, "unRegister " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onShortVideoClosed() {
        if (mShortView != null) {
            mPlaybackPosition = mShortView.getPlaybackPosition();
            mShortView = null;
        }
    }
}
