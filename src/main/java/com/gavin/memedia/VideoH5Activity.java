/*
 * Plays one advert delivery in a BaseVideoActivity and reports what the viewer does with it.
 * onCreate reads an H5Extra, then loads the AdvertDelivery row whose deliveryKey equals mode; if
 * no row exists it asks AdvertDetailApi for the details. setupControls picks the local file or the
 * online URL and configures the VideoPlayerFragment, and setupPlayer sets the praise, share and
 * favorite buttons. Player callbacks forward events to UserActionReporter, tagged by sourceType.
 * Favoriting runs storage and network checks, then StatusCheckThread and prepareFavoriteFiles copy
 * cached files into a Favorite row, and FavoriteDownloadService fetches whatever is still missing.
 * Results reach the UI through ActivityHandler messages and a ContentObserver on the favorites
 * URI.
 */
package com.gavin.memedia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.gavin.memedia.baike.MiscUtils;
import com.gavin.memedia.db.AdvertDeliveryDb;
import com.gavin.memedia.db.FavoriteDbContract;
import com.gavin.memedia.db.UserAdvertDao;
import com.gavin.memedia.http.RangeProbe;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.api.AdvertDetailApi;
import com.gavin.memedia.http.api.AdvertShareExperience;
import com.gavin.memedia.model.AdvertDelivery;
import com.gavin.memedia.model.AdvertDeliveryContent;
import com.gavin.memedia.model.BaikeRule;
import com.gavin.memedia.model.BaikeRulePoint;
import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.params.H5Extra;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.service.FavoriteDownloadService;
import com.gavin.memedia.ui.checkin.AlertDialogBuilder;
import com.gavin.memedia.ui.checkin.DialogUtils;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 视频播放界面Activity
 * */
public class VideoH5Activity extends BaseVideoActivity implements VideoPlayerFragment.RewardListener {

    private static final String PREF_ONLINE_FIRST_DOWNLOAD = "online_first_download";
    /**
     * 300 * 1024 * 1024 = 314,572,800 bytes, which still fits in int before it is widened to long.
     * checkStorageAndFavorite asks for confirmation when free external space is below this.
     */
    private static final long MIN_STORAGE_BYTES = 300 * 1024 * 1024;
    /** 检测收藏状态*/
    private static final int MSG_CHECK_DOWNLOAD_STATUS = 0;
    /** 刷新播放器*/
    private static final int MSG_REFRESH_PLAYER = 1;
    private static final int MSG_FAVORITE_PENDING = 2;
    /** 收藏成功*/
    private static final int MSG_FAVORITE_SUCCESS = 3;
    /** 收藏失败*/
    private static final int MSG_FAVORITE_FAIL = 5;
    /**
     * Handled by calling videoPlayer.startFavoriteDownload on the handler's thread.
     */
    private static final int MSG_REFRESH_BUTTONS = 6;
    /**
     * Delivery key taken from H5Extra.mode. It is used for the database lookup, the detail
     * request, every report and the reward broadcast.
     */
    private int mode;
    /**
     * Stays null until the database lookup or the detail callback supplies it, which is why most
     * handlers check it before use.
     */
    AdvertDelivery advert;
    private boolean hasPendingSave = false;
    /**
     * Set by reportPlaybackSession. onStop reads and clears it, passing false as
     * commitUserActions' second argument when it was set and true otherwise.
     */
    private boolean reportedOnStop = false;
    /**
     * Copied from H5Extra.priority. Only 0 and 1 select a reporting path and a source code; the
     * default -1 selects neither.
     */
    private int sourceType = -1;
    /**
     * Copied from H5Extra.token and cast to int in every report call.
     */
    private long playPosition = -1;
    ActivityHandler messageHandler;
    private String localPath;
    /**
     * When true, onSlideInEnd asks the overlay to check the network and start playback once the
     * slide-in animation ends.
     */
    boolean resumePlayerOnStart = false;
    /**
     *
     * @param context 上下文
     * @param extra 视频播放参数
     */
    public static void start2(Context context, H5Extra extra) {
        // Builds no intent itself; Navigator.openH5 decides how the activity is launched with the
        // extra.
        Navigator navigator = Navigator.getNavigator(context);
        navigator.openH5(context, extra);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Unpacks the extra: mode is the delivery key, orientation goes to mediaKey, priority
            // to sourceType and token to playPosition.
            H5Extra h5Extra = (H5Extra) intent.getSerializableExtra("H5_Activity");
            mode = h5Extra.mode;
            // ActiveAndroid's executeSingle returns null when no row has this deliveryKey, which
            // sends control to the network branch below.
            advert = (AdvertDelivery) new Select().from(AdvertDelivery.class).where("deliveryKey=?", mode).executeSingle();
            mediaKey = h5Extra.orientation;
            sourceType = h5Extra.priority;
            playPosition = h5Extra.token;
        }
        // Created before any favorite work starts, so notifyFavoriteSuccess and notifyFavoriteFail
        // have a handler to post to.
        messageHandler = new ActivityHandler(this);

        // With no cached row, the loading view is shown and the details are requested.
        // downloadListener receives the reply, and an existing detailRequester is reused rather
        // than replaced.
        if (advert == null) {
            Logger.e("video == null");
            // 显示加载框
            loadingView.show();
            if (detailRequester == null) {
                detailRequester = new AdvertDetailApi(context);
            }
            detailRequester.setListener(downloadListener);
            detailRequester.requestAdvertDetail(mode);
        } else {
            bindDelivery(advert);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void setupControls() {
        // An empty local path means the video is not cached, so the online videoUrl is streamed
        // and isOnline turns on baike mode below.
        localPath = videoItem.getLocalPath(getApplicationContext());
        Logger.c("LocalPath:" + localPath);

        String videoUrl = null;
        boolean isOnline = false;
        if (TextUtils.isEmpty(localPath)) {
            videoUrl = videoItem.videoUrl;
            isOnline = true;
        } else {
            videoUrl = localPath;
        }

        // lowTime is passed multiplied by 1000, so 15 becomes 15000; buildFavorite scales duration
        // the same way.
        overlayView = VideoPlayerFragment.newInstance(videoUrl, videoItem.previewImageUrl,
                videoItem.lowExperience, videoItem.lowTime * 1000, hasReward);
        if (videoItem.baikeInfo != null) {
            overlayView.setBaikeInfo2(videoItem.baikeInfo);
        }
        // When streaming with a backup URL available and a network connected, autoplay is held off
        // while RangeProbe checks the primary URL. Its answer goes to VideoUrlCallback, and
        // setVideoPath is the hook for changing the source.
        if (isOnline && !TextUtils.isEmpty(videoItem.videoBackupUrl) && CommonUtils.isAnyNetworkConnected(context)) {
            overlayView.setAutoPlay(false);
            new RangeProbe().probeUrl(context, videoItem.videoUrl, new VideoUrlCallback(this));
        }

        overlayView.setPlayWhenPrepared(true);
        overlayView.setBaikeMode(isOnline);
        overlayView.setCloseCallback(false, new FinishCallback(this));
        overlayView.setRewardListener(this);

        // The base setup runs only after overlayView has all of its settings and listeners.
        super.setupControls();
    }

    void setVideoPath(String path) {
        overlayView.setVideoPath2(path);
    }

    @Override
    protected void setupPlayer() {
        super.setupPlayer();

        // Buttons 0 and 2 are always enabled, and button 1 only when the delivery has a share URL.
        videoPlayer.enableButtons(new Integer[]{0});
        if (!TextUtils.isEmpty(videoItem.shareUrl)) {
            videoPlayer.enableButtons(new Integer[]{1});
        }
        // Praise state 0 marks an already praised advert and 1 one that is not praised yet.
        if (advert.hasPraised) {
            videoPlayer.setPraiseState(0);
        } else {
            videoPlayer.setPraiseState(1);
        }
        videoPlayer.enableButtons(new Integer[]{2});
        // Favorite state 2 means a completed Favorite row exists. State 1 means favoriting was
        // started but is not complete, so the service is restarted and the observer registered.
        // State 0 means the advert was never favorited.
        if (videoItem.isFavoriteDownload || videoItem.isFavorited) {
            if (Favorite.hasVideoFavorited(context, videoItem.deliveryKey)) {
                videoPlayer.setFavoriteState(2);// 已收藏
            } else {
                Logger.c("has start favorite");
                videoPlayer.setFavoriteState(1);
                // 开始自动重试下载
                startFavoriteService();
                hideShadeGuide();
            }
        } else {
            Logger.c("un favorite");
            videoPlayer.setFavoriteState(0);
        }
    }

    /**
     * Mirrors the new click time and comment time onto the cached AdvertDelivery row and saves it,
     * when a row is loaded.
     */
    @Override
    protected void updatePlayTime(String clickTime, int commentTime) {
        super.updatePlayTime(clickTime, commentTime);
        if (advert != null) {
            advert.clickTime = clickTime;
            advert.commentTime = commentTime;
            advert.save();
        }
    }

    @Override
    protected boolean isAutoPlay() {
        // Autoplay is on exactly when the database holds a jump-reward text for this delivery key.
        return AdvertDeliveryDb.getJmpRewardText(videoItem.deliveryKey) != null;
    }

    /**
     * Reuses the detailRequester that onCreate created when the advert had to be fetched.
     */
    @Override
    protected void onRetryLoad() {
        // 显示加载框
        loadingView.show();
        detailRequester.requestAdvertDetail(mode);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only rotates to portrait; a second back press then reports and
        // leaves.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Reports the exit and the playback end before leaving. If the player is showing it
            // slides out, and onSlideOutEnd then finishes the activity.
            if (advert != null) {
                UserActionReporter.getInstance(context).reportEvent20000341(mode, (int)playPosition,
                        getSourceCode());

                reportPlaybackEnd();
                UserActionReporter.getInstance(this).reportPageTypeThree(videoItem.deliveryKey, statisticsMap);
            }
            if (isShowingPlayer) {
                slideOutPlayer();

            } else {
                finish();
            }
        }
    }

    @Override
    public void onAction(int action) {
        switch (action) {
            case 0:// 点赞
                if (advert != null) {
                    videoPlayer.startPraiseAnimation();
                    // The praise is saved to the local row so setupPlayer shows it as praised next
                    // time.
                    advert.hasPraised = true;
                    advert.save();
                }
                UserActionReporter.getInstance(context).reportEvent20000346(mode, (int)playPosition,
                        getSourceCode());
                break;
            case 1:// 分享
                UserActionReporter.getInstance(context).reportEvent20000348(mode, (int)playPosition,
                        getSourceCode());
                share();
                break;
            case 2:// 收藏
                UserActionReporter.getInstance(context).reportEvent20000347(mode, (int)playPosition,
                        getSourceCode());
                checkStorageAndFavorite();
                break;
            case 10:
                UserActionReporter.getInstance(context).reportEvent20000412(mode, (int)playPosition,
                        getSourceCode());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onShareSuccess() {
        Logger.c();
        // The share reward is requested at most while hasShared is false, only when shareExperence
        // is positive, and only for a logged-in user.
        if (advert != null && !advert.hasShared && advert.shareExperence > 0) {
            if (AppUtils.isLoggedIn(context)) {
                requestShareReward();
            }
        }
    }

    @Override
    public void onCommentChanged(int action, int commentId) {
        Logger.c("button:" + action + ",commentId:" + commentId);
        switch (action) {
            case 1:// 评论
                UserActionReporter.getInstance(context).reportEvent20000413(mode, (int)playPosition,
                        getSourceCode(), commentId);
                break;

            default:
                break;
        }
    }

    /**
     * For sourceType 0 the play time is recorded and, when isReport is true, the list is told to
     * refresh its reward. For sourceType 1 only the play time is reported, and any other type
     * reports nothing.
     */
    @Override
    public void onJmpReward(int action, long token, boolean isReport) {
        UserActionReporter reporter = UserActionReporter.getInstance(context);
        if (sourceType == 0) {
            reporter.reportPlayTimeRecord(mode, (int) playPosition,
                    currentPosition, token, isReport);
            if (isReport) {
                sendRewardBroadcast();
            }
        } else if (sourceType == 1) {
            reporter.reportPlayTime(mode, (int) playPosition,
                            currentPosition, token);
        }
    }

    /**
     * Maps sourceType 0 to "3" and 1 to "5"; any other value gives null, which is passed on to the
     * reporters as is.
     */
    private String getSourceCode() {
        String code = null;
        if (sourceType == 0) {
            code = "3";
        } else if (sourceType == 1) {
            code = "5";
        }
        return code;
    }

    /**
     * For a downloaded video, favoriting stops if free space does not exceed the file size. For an
     * online video it needs a network, and on a non-Wi-Fi network it hands over to the mobile
     * download dialog. Example: with 200 MiB free and a 50 MiB file, the first check passes, but
     * 200 < 300 MiB shows the confirm dialog instead of starting at once.
     */
    private void checkStorageAndFavorite() {
        long avialableSize = CommonUtils.getAvailableExternalBytes();
        String messageText;
        if (videoItem.isVideoDownloaded) {
            // When isVideoDownloaded is set, videoUrl is treated as a local file path so its
            // length can be read.
            long fileSize = new File(videoItem.videoUrl).length();
            String fileSizeText = CommonUtils.formatFileSize(fileSize);
            Logger.c("fileSize:" + fileSize + "," + fileSizeText);
            Logger.c("avialableSize:" + avialableSize + "," + CommonUtils.getFormattedAvailableStorage());
            if (avialableSize <= fileSize) {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setMessageRes(R.string.storage_too_low);
                builder.setLeftButtonRes(R.string.ok, null);
                builder.show();
                return;
            }

            messageText = getString(R.string.storage_low_notice, CommonUtils.formatFileSize(MIN_STORAGE_BYTES), fileSizeText);
        } else {
            // 未下载视频，需要先检测网络类型
            if (!CommonUtils.isAnyNetworkConnected(context)) {
                ToastUtils.showShortToast(context, R.string.online_video_no_network);
                return;
            } else if (!CommonUtils.isWifiConnected(context)) {
                showMobileDownloadDialog();
                return;
            }
            messageText = getString(R.string.storage_low_notice_short, CommonUtils.formatFileSize(MIN_STORAGE_BYTES));
        }

        if (avialableSize < MIN_STORAGE_BYTES) {
            // 显示窗口
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setMessageText(messageText);
            // The save button is wired to CancelDialogListener, and cancel simply closes the
            // dialog.
            builder.setLeftButtonRes(R.string.save, new CancelDialogListener(VideoH5Activity.this));
            builder.setRightButtonRes(R.string.cancel, null);
            DialogUtils.showIfActive(builder, context);
        } else {
            startFavoriteDownload();
        }
    }

    /**
     * Initialised when the activity object is built, so onCreate can hand it to the detail
     * requester.
     */
    private AdvertDetailApi.AdvertDetailListener downloadListener = new AdvertDetailCallback(this);

    /**
     * If a favorite download is already flagged, the service is just started again. Otherwise a
     * one-time long toast is shown (the preference then turns false), the flag is saved on both
     * advert and videoItem, and StatusCheckThread takes over.
     */
    final void startFavoriteDownload() {
        Logger.c();
        if (videoItem.isFavoriteDownload) {
            startFavoriteService();
        } else {
            if (PreferencesHelper.getValue(context, PREF_ONLINE_FIRST_DOWNLOAD, true)) {
                PreferencesHelper.putValue(context, PREF_ONLINE_FIRST_DOWNLOAD, false);
                Toast.makeText(context, R.string.favorite_first_pending, Toast.LENGTH_LONG).show();
            }
            advert.isFavoriteDownload = true;
            advert.save();
            videoItem.isFavoriteDownload = true;
            new StatusCheckThread(VideoH5Activity.this).start();
        }
    }

    /** 收藏到本地*/
    final int prepareFavoriteFiles() {
        // Returns -1 when the video copy, the H5 unzip or the Favorite insert fails. It returns 1
        // when every file was local and recorded, and 0 when the row was inserted but the download
        // service must fetch the rest.
        boolean needDownload = false;
        Favorite shadeData = buildFavorite();
        // Content of type 1 holds the video, the preview image and the optional blur image.
        AdvertDeliveryContent content = AdvertDeliveryDb.getContentByType(advert, 1);
        if (content != null) {
            if (content.isVideoDownloaded()) {
                String videoFilePath = content.getVideoFilePath(context);
                String videoFavoritePath = content.getVideoFavoriteFilePath();
                // A failed video copy aborts before the content row is saved or any Favorite row
                // is inserted.
                if (!CommonUtils.copyFile(videoFilePath, videoFavoritePath)) {
                    Logger.c("copy video file fail");
                    return -1;
                }
                shadeData.path = videoFavoritePath;
                shadeData.status = 1;
                content.videoFavoriteDownloadStatus = 1;
            } else {
                needDownload = true;
            }

            if (content.isPreviewImageDownloaded()) {
                String previewImageFilePath = content.getPreviewImageFilePath(context);
                String imageFavoritePath = content.getPreviewImageFavoriteFilePath();
                CommonUtils.copyFile(previewImageFilePath, imageFavoritePath);
                shadeData.imagePath = imageFavoritePath;
                content.previewImageFavoriteDownloadStatus = 1;
            } else {
                needDownload = true;
            }
            // The blur image only counts when the content has a blur URL; without one it cannot
            // force a download.
            if (!TextUtils.isEmpty(content.blurImageUrl)) {
                if (content.isBlurImageDownloaded()) {
                    String blurImageFilePath = content.getBlurImageFilePath(context);
                    String imageFavoritePath = content.getBlurImageFavoriteFilePath();
                    CommonUtils.copyFile(blurImageFilePath, imageFavoritePath);
                    shadeData.blurImagePath = imageFavoritePath;
                    content.blurImageFavoriteDownloadStatus = 1;
                } else {
                    needDownload = true;
                }
            }
            // Saves the favorite statuses set above before the baike part is processed.
            content.save();
        }

        // A downloaded baike H5 zip is unpacked into the favorite directory; one not yet
        // downloaded leaves needDownload set.
        BaikeRule rule = AdvertDeliveryDb.getBaikeRule(advert);
        if (rule != null) {
            if (rule.isH5Downloaded()) {
                String zipedFilePath = rule.getBaikeH5DownloadFilePath(context);
                String unzipedFileDir = rule.getBaikeH5FavoriteUnzipedDir();
                if (!unzipFile(new File(zipedFilePath), unzipedFileDir)) {
                    Logger.c("unzip h5 file fail");
                    return -1;
                }
                shadeData.h5FilePath = unzipedFileDir;
                shadeData.h5DownloadStatus = 1;
                rule.h5FavoriteDownloadStatus = 1;
                rule.save();
            } else {
                needDownload = true;
            }
        } else {
            // Without a baike page there is no H5 part to fetch.
            shadeData.h5DownloadStatus = 1;
        }

        // A null result from insert means the Favorite row was not stored.
        if (shadeData.insert(context) == null) {
            return -1;
        } else if (needDownload) {// 未完成文件下载需继续
            startFavoriteService();
            hideShadeGuide();
        } else {
            return 1;
        }
        // Reached only on the needDownload path, after the service was started and the observer
        // registered.
        return 0;
    }

    private void startFavoriteService() {
        Logger.c();
        Intent intent = new Intent();
        intent.setClass(VideoH5Activity.this, FavoriteDownloadService.class);
        startService(intent);
    }


    /**
     * Posts to the handler so that a caller on another thread, such as StatusCheckThread, gets its
     * toast and icon update on the handler's thread. It does nothing before onCreate has created
     * the handler.
     */
    final void notifyFavoriteSuccess() {
        if (messageHandler != null) {
            Message message = messageHandler.obtainMessage(MSG_FAVORITE_SUCCESS);
            messageHandler.sendMessage(message);
        }
    }

    final void notifyFavoriteFail() {
        if (messageHandler != null) {
            Message message = messageHandler.obtainMessage(MSG_FAVORITE_FAIL);
            messageHandler.sendMessage(message);
        }
    }

    private Favorite buildFavorite() {
        Favorite shadeData = new Favorite();
        shadeData.deliveryKey = videoItem.deliveryKey;
        shadeData.title = videoItem.adName;
        shadeData.info = videoItem.adDescription;
        shadeData.url = videoItem.videoUrl;
        shadeData.isNew = true;
        shadeData.status = 0;
        shadeData.duration = videoItem.duration * 1000;
        shadeData.hasPraised = false;
        shadeData.shareUrl = videoItem.shareUrl;
        shadeData.h5Color = videoItem.h5Color;

        BaikeRule rule = AdvertDeliveryDb.getBaikeRule(advert);
        if (rule != null) {
            shadeData.baikeClickEndTime = rule.clickEndTime;
            shadeData.baikeEnableHardwareAcceleration = rule.enableHardwareAcceleration;
            List<BaikeRulePoint> points = AdvertDeliveryDb.getBaikeRulePoints(rule);
            shadeData.baikePoint = new com.google.gson.GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(points);
        }

        return shadeData;
    }

    /**
     * Any exception while opening or unzipping is logged and turned into false, which
     * prepareFavoriteFiles reports as -1.
     */
    private boolean unzipFile(File src, String destPath) {
        try {
            FileInputStream is = new FileInputStream(src);
            MiscUtils.unzip(is, destPath);
            is.close();
            return true;
        } catch (Exception e) {
            Logger.e("unzipH5 error,src:" + src.getAbsolutePath() + ",des:" + destPath);
            Logger.a(e);
            return false;
        }
    }
    /**
     * Guards hideShadeGuide so favoriteObserver is registered at most once.
     */
    private boolean favoriteObserverRegistered;
    /**
     * Its Handler is bound to the thread that constructs the activity, so change callbacks run
     * there.
     */
    private ContentObserver favoriteObserver = new ContentChangeObserver(VideoH5Activity.this, new Handler());

    /**
     * Only registers favoriteObserver on the favorites content URI, without descendants; later
     * calls do nothing once the flag is set.
     */
    private void hideShadeGuide() {
        if (!favoriteObserverRegistered) {
            favoriteObserverRegistered = true;
            getContentResolver().registerContentObserver(
                    FavoriteDbContract.FavoriteColumns.CONTENT_URI, false, favoriteObserver);
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it or pressing back, so the user must
     * pick OK, which goes to FavoriteDownloadConfirmListener, or cancel.
     */
    private void showMobileDownloadDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitleRes(R.string.online_video_network_notice_title);
        builder.setMessageRes(R.string.online_video_download_network_notice_text);
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);
        builder.setLeftButtonRes(R.string.ok, new FavoriteDownloadConfirmListener(VideoH5Activity.this));
        builder.setRightButtonRes(R.string.cancel, null);
        DialogUtils.showIfActive(builder, context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When reportPlaybackSession already ran, the flag is reset and commitUserActions gets
        // false as its second argument; otherwise it gets true.
        if (reportedOnStop) {
            reportedOnStop = false;
            UserActionReporter.commitUserActions(this, false, false);
        } else {
            UserActionReporter.commitUserActions(this, true, false);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes queued status, pending, success and fail messages so none reaches a destroyed
        // activity, then unregisters the favorites observer.
        super.onDestroy();
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_CHECK_DOWNLOAD_STATUS);
            messageHandler.removeMessages(MSG_FAVORITE_PENDING);
            messageHandler.removeMessages(MSG_FAVORITE_SUCCESS);
            messageHandler.removeMessages(MSG_FAVORITE_FAIL);
        }
        getContentResolver().unregisterContentObserver(favoriteObserver);
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive; a collected activity
     * makes every message a no-op.
     */
    static class ActivityHandler extends Handler {
        private WeakReference<VideoH5Activity> activityRef;
        public ActivityHandler(VideoH5Activity activity) {
            activityRef = new WeakReference<VideoH5Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoH5Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_CHECK_DOWNLOAD_STATUS:
                    // Filters favorites by concatenating mode into the where clause.
                    String where = "deliveryKey = " + activity.mode;
                    Cursor cursor = activity.getContentResolver().query(FavoriteDbContract.FavoriteColumns.CONTENT_URI,
                            FavoriteDbContract.FavoriteColumns.PROJECTION, where, null, null);
                    // Both statuses stay -1 when there is no cursor or no row, so neither the
                    // success nor the failure branch fires.
                    int downStatus = -1;
                    int h5DownStatus = -1;
                    if (cursor != null) {
                        try {
                            if (cursor.getCount() >= 0 && cursor.moveToFirst()) {
                                downStatus = cursor.getInt(cursor.getColumnIndex("status"));
                                h5DownStatus = cursor.getInt(cursor.getColumnIndex("h5DownloadStatus"));
                            } else {
                                Logger.c("cursor count:" + cursor.getCount());
                            }
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        } finally {
                            cursor.close();
                        }
                    }

                    // A status of 2 on either part skips any feedback. Otherwise both at 1 counts
                    // as success, and either at 0 as failure. Example: video 1 and H5 0 shows only
                    // the failure toast and resets the icon to 0.
                    if (downStatus != 2 && h5DownStatus != 2) {
                        boolean isSuccess = downStatus == 1 && h5DownStatus == 1;
                        if (isSuccess && activity.videoPlayer != null) {
                            ToastUtils.showShortToast(activity.context, R.string.download_over);
                            activity.videoPlayer.showFavorited();
                        }
                        boolean isError = downStatus == 0 || h5DownStatus == 0;
                        if (isError && activity.videoPlayer != null) {
                            ToastUtils.showShortToast(activity.context, R.string.download_failed);
                            activity.videoPlayer.updateFavoriteIcon(0);
                        }
                    }
                    break;
                case MSG_FAVORITE_SUCCESS:
                    if (activity.videoPlayer != null) {
                        ToastUtils.showShortToast(activity, R.string.favorite_success);
                        activity.videoPlayer.showFavorited();
                    }
                    break;
                case MSG_FAVORITE_FAIL:
                    if (activity.videoPlayer != null) {
                        activity.videoPlayer.updateFavoriteIcon(0);
                        ToastUtils.showShortToast(activity, R.string.favorite_fail);
                    }
                    break;
                // Hides the share-reward indicator on the player.
                case MSG_REFRESH_PLAYER:
                    if (activity.videoPlayer != null) {
                        activity.videoPlayer.hideShareReward();
                    }
                    break;
                case MSG_REFRESH_BUTTONS:
                    if (activity.videoPlayer != null) {
                        activity.videoPlayer.startFavoriteDownload();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Seek type 0 and type 1 are sent as two separate reporter events; any other type is only
     * logged.
     */
    @Override
    public void onSeekRequest(int type) {
        Logger.c("type:" + type);
        if (0 == type) {
            UserActionReporter.getInstance(context).reportEvent20000345(mode, (int)playPosition,
                    getSourceCode());
        } else if (1 == type) {
            UserActionReporter.getInstance(context).reportEvent20000344(mode, (int)playPosition,
                    getSourceCode());
        }
    }

    @Override
    public void onLowExperienceReached(int currentLowStatus) {
        Logger.c("canGetProfit:" + canGetProfit());
        if (canGetProfit()) {
            overlayView.playRewardFly();
        }
    }

    private boolean canGetProfit() {
        return hasReward && !AppUtils.isAccountLocked(context);
    }

    /**
     * Reports the playback session, stores a local play record when a profit is allowed, and
     * always broadcasts the reward update once an advert is loaded.
     */
    @Override
    public void onRewardClaimed() {
        if (advert != null) {
            reportPlaybackSession();
            Logger.c("canGetProfit = " + canGetProfit());
            if (canGetProfit()) {
                // Seconds are rounded from milliseconds: with resume position 5000, playState
                // 30000 and playCount 2, (5000 + 60000) / 1000 = 65.
                int duration = Math.round((overlayView.getResumePosition() + playState * playCount) / 1000.0f);
                UserAdvertDao.recordAdvertPlay(videoItem.deliveryKey,
                        1, AppUtils.getUserKey(VideoH5Activity.this),
                        videoItem.lowExperience, duration, videoItem.lowTime);
            }
            sendRewardBroadcast();
        }
    }

    /**
     * The broadcast carries mode under DELIVERY_KEY so receivers can tell which delivery changed.
     */
    final void sendRewardBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.gavin.memedia.ACTION_UPDATE_VIDEO_LIST_REWARD");
        intent.putExtra("DELIVERY_KEY", mode);
        sendBroadcast(intent);
    }

    /**
     * Types 0–2 are sent as reporter events, and type 3 behaves exactly like the system back key.
     */
    @Override
    public void onControlAction(int type) {
        Logger.c("type");
        switch (type) {
            case 0:
                UserActionReporter.getInstance(context).reportEvent20000338(mode, (int)playPosition,
                        getSourceCode());
                break;
            case 1:
                UserActionReporter.getInstance(context).reportEvent20000339(mode, (int)playPosition,
                        getSourceCode());
                break;
            case 2:
                UserActionReporter.getInstance(context).reportEvent20000340(mode, (int)playPosition,
                        getSourceCode());
                break;
            case 3:// 返回
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Skips reporting while playState is -1 or no advert is loaded. Otherwise it marks
     * reportedOnStop so onStop picks the other commit mode, then reports the rounded duration.
     * Playback counts as completed once playCount is above 0.
     */
    private void reportPlaybackSession() {
        if (playState == -1 || advert == null) {
            return;
        }
        reportedOnStop = true;
        int duration = Math.round((overlayView.getResumePosition() + playState * playCount) / 1000.0f);
        boolean isVideoCompleted = playCount > 0;
        UserActionReporter reporter = UserActionReporter.getInstance(context);
        if (sourceType == 0) {
            reporter.reportPlayRecord(mode, isVideoCompleted,
                    duration, (int)playPosition, canGetProfit());
        } else if (sourceType == 1) {
            reporter.reportPlayRate(mode, isVideoCompleted, duration, (int)playPosition);
        }
    }

    /**
     * Same duration arithmetic as reportPlaybackSession, but it always passes false for the profit
     * flag and does not touch reportedOnStop.
     */
    private void reportPlaybackEnd() {
        if (playState == -1 || advert == null || overlayView == null) {
            return;
        }
        int duration = Math.round((playState * playCount + overlayView.getResumePosition()) / 1000.0f);
        boolean isVideoCompleted = playCount > 0;
        UserActionReporter reporter = UserActionReporter.getInstance(context);
        if (sourceType == 0) {
            reporter.reportPlayRecord(mode, isVideoCompleted,
                    duration, (int)playPosition, false);
        } else if (sourceType == 1) {
            reporter.reportPlayRate(mode, isVideoCompleted,
                    duration, (int)playPosition);
        }
    }

    private void requestShareReward() {
        Logger.c();
        AdvertShareExperience experience = new AdvertShareExperience(getApplicationContext());
        // ShareExperienceCallback receives the server reply with a reference to this activity.
        experience.shareAdvert(advert.deliveryKey, new ShareExperienceCallback(VideoH5Activity.this));
    }

    @Override
    protected void onSlideInEnd() {
        super.onSlideInEnd();
        // resumePlayerOnStart is checked only after the slide-in animation, so playback does not
        // start mid-animation.
        if (resumePlayerOnStart) {
            overlayView.checkNetworkAndPlay();
        }
    }

    @Override
    protected void onSlideOutEnd() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the window transition, leaving the slide-out animation as the only visible
        // exit.
        overridePendingTransition(0, 0);
    }

}
