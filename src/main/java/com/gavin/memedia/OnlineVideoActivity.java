/*
 * Plays an online advert video, looked up by advertKey in the local AdvertMoreVideo table, beside
 * a panel offering praise, share and download. onCreate builds the player, then a single
 * VideoExtraFragment that serves as both the info panel and the action panel, and reads any stored
 * AdvertOnlineContent row to set the favorite icon. refreshNetworkState pauses playback and asks
 * before using mobile data, and downloads ask the same way. startDownload records a Favorite and a
 * content row, watches that row's URI and starts DownloadService. ActivityHandler, on STATE_IDLE,
 * reloads the row and updates the icon with a toast.
 */
package com.gavin.memedia;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Select;
import com.gavin.memedia.model.AdvertMoreVideo;
import com.gavin.memedia.model.AdvertOnlineContent;
import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.service.DownloadService;
import com.gavin.memedia.share.ShareHelper;
import com.gavin.memedia.ui.checkin.AlertDialogBuilder;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

import java.lang.ref.WeakReference;

public class OnlineVideoActivity extends BaseVideoActivity {

    /**
     * Intent extra holding the int advertKey; when it is absent, onCreate queries advertKey -1.
     */
    public static final String ADVERT_KEY_EXTRA = "advert_key";
    /**
     * Message code for the ActivityHandler reload of the download row; onDestroy also removes
     * pending messages with this code.
     */
    private static final int STATE_IDLE = 0;
    private static final int NETWORK_NONE = -1;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_MOBILE = 2;
    private ShareHelper advertManager;
    private VideoPlayerFragment videoFragment;
    /**
     * advertInfoFragment and actionFragment end up as the same instance; see setupActionFragment.
     */
    private VideoExtraFragment advertInfoFragment;
    private VideoExtraFragment actionFragment;

    private AdvertMoreVideo mAdvert;
    /**
     * -1 means no AdvertOnlineContent row is known for this advert, and startDownload then creates
     * one.
     */
    private long contentId = -1L;
    private Context context;
    private ContentObserver contentObserver = new ContentStatusObserver(this, new Handler());
    /**
     * Starts at 0, which matches none of the NETWORK_ constants, so the first refreshNetworkState
     * call always counts as a change.
     */
    private int networkState;
    /**
     * Created only after mAdvert is found, so it stays null when onCreate returns early; onDestroy
     * checks for that.
     */
    ActivityHandler handler ;

    private BroadcastReceiver networkReceiver = new OnlineNetworkReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        Intent intent = getIntent();
        if(intent != null){
            int advertKey = intent.getIntExtra(ADVERT_KEY_EXTRA, -1);
            // The null check below covers both a missing intent and an advertKey with no matching
            // row.
            mAdvert = new Select().from(AdvertMoreVideo.class)
                    .where("advertKey=?", advertKey).executeSingle();
        }
        // 视频资源为空
        if(mAdvert == null){
            Logger.e("video == null");
            // Returning here leaves every fragment, the share helper and the handler unset.
            return;
        }

        handler = new ActivityHandler(this);
        // Initialize constituent Fragments
        // setupVideoPlayer must run first, because refreshNetworkState inside it can call
        // applyPlayback, which needs videoFragment.
        setupVideoPlayer();
        setupInfoFragment();
        // Must follow setupInfoFragment, because it reuses advertInfoFragment as actionFragment.
        setupActionFragment();

        // Put the Fragments together
        fragmentManager.beginTransaction().replace(R.id.content_top, videoFragment).commit();
        // The same panel instance goes into layout_extra; advertInfoFragment is not added on its
        // own because it is actionFragment.
        fragmentManager.beginTransaction().replace(R.id.layout_extra, actionFragment).commit();
        // Initialize share content
        String shareUrl = AppUtils.buildAdvertUrl(getApplicationContext(), mAdvert.mShareUrl, mAdvert.mAdvertKey);
        // The share link is built from mShareUrl and the advertKey, and action 1 opens it.
        advertManager = ShareHelper.createUrlShare(this, shareUrl, mAdvert.mThumbPath, mAdvert.mAdName, mAdvert.mAdvertDescription);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered in onResume and removed in onPause, so network changes are only followed
        // while the screen is in front.
        registerReceiver(networkReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            // unregisterReceiver throws when the receiver is not registered; the exception is
            // logged instead of ending the pause with a crash.
            unregisterReceiver(networkReceiver);
        }catch(Exception e){
            Logger.e(e.toString());
        }
    }

    private void setupVideoPlayer() {
        String source = mAdvert.mVideoPath;
        String art = mAdvert.mThumbPath;
        videoFragment = VideoPlayerFragment.newInstance(source, art);
        // Auto play together with play-when-prepared starts the video on WiFi; on mobile data,
        // refreshNetworkState below turns play-when-prepared off again.
        videoFragment.setAutoPlay(true);
        // The player plays once prepared; there is no baike page to wait for.
        videoFragment.setPlayWhenPrepared(true);
        videoFragment.markBaikeLoaded();
        refreshNetworkState();
    }

    private void setupInfoFragment() {
        String detailUrl = null;
        if (!TextUtils.isEmpty(mAdvert.mHrefUrl)) {
            // The link text is the part after the first '|'
            String[] hrefDes = mAdvert.mHrefDescription.split("\\|");
            if (hrefDes != null && hrefDes.length > 1) {
                detailUrl = hrefDes[1];
            }
        }
        // One panel shows the title, description and the action buttons. It has no link button, so
        // detailUrl is not shown.
        VideoExtraFragment.VideoInfo info = new VideoExtraFragment.VideoInfo();
        info.title = mAdvert.mAdName;
        info.info = mAdvert.mAdvertDescription;
        info.playTimes = mAdvert.mClickTime;
        info.h5Downloaded = true;
        advertInfoFragment = VideoExtraFragment.newInstance(info);
    }

    private void setupActionFragment() {
        actionFragment = advertInfoFragment;
        actionFragment.setActionListener(this);
        // Action ids are 0 praise, 1 share and 2 download, matching onAction. Without a
        // share URL, only praise is offered.
        if (TextUtils.isEmpty(mAdvert.mShareUrl)) {
            actionFragment.enableButtons(0);
        } else {
            actionFragment.enableButtons(0, 1, 2);
        }
        // Praise state 0 marks an advert already praised and 1 one not yet praised; onAction
        // passes the same 0 to updatePraiseIcon after a praise.
        if (mAdvert.mHasPraised) {
            actionFragment.setPraiseState(0);
        } else {
            actionFragment.setPraiseState(1);
        }

        // Favorite states are 2 when a favorite or a finished download exists, 1 while the row has
        // status 2, and 0 when nothing is stored or the status is 0; any other status leaves the
        // state unset.
        if (Favorite.hasOnlineFavorite(getApplicationContext(), mAdvert.mAdvertKey)) {
            actionFragment.setFavoriteState(2);
        } else {
            AdvertOnlineContent content = new Select().from(AdvertOnlineContent.class)
                    .where("advertKey=?", mAdvert.mAdvertKey)
                    .executeSingle();
            if (content != null) {
                switch (content.mVideoStatus) {
                    case 0:
                        // Keeping the id lets startDownload reuse this row instead of inserting a
                        // second Favorite and content row.
                        contentId = content.getId();
                        actionFragment.setFavoriteState(0);
                        break;
                    case 1:
                        actionFragment.setFavoriteState(2);
                        // remove content of preview type
                        if (content.mPreviewStatus == 1) {
                            // A preview-type row with status 1 is deleted once it has been seen,
                            // and contentId stays -1.
                            content.delete();
                        }
                        break;
                    case 2:
                        actionFragment.setFavoriteState(1);
                        contentId = content.getId();
                        // Status 2 is what ActivityHandler reports as downloading, so the row is
                        // watched for later status changes.
                        watchContentChanges(contentId);
                        break;
                }
            } else {
                actionFragment.setFavoriteState(0);
            }
        }
    }

    private Favorite buildFavorite() {
        Favorite favorite = new Favorite();
        favorite.advertKey = mAdvert.mAdvertKey;
        favorite.title = mAdvert.mAdName;
        favorite.info = mAdvert.mAdvertDescription;
        favorite.detailUrl = mAdvert.mHrefUrl;
        favorite.hrefDesc = mAdvert.mHrefDescription;
        favorite.isDefault = false;
        favorite.url = mAdvert.mVideoPath;
        favorite.isNew = true;
        favorite.status = 0;
        // mDuration is scaled by 1000, so 30 becomes 30000.
        favorite.duration = mAdvert.mDuration * 1000;

        return favorite;
    }

    private void watchContentChanges(long id) {
        Uri uri = ContentProvider.createUri(AdvertOnlineContent.class, id);
        // notifyForDescendants is false, so only changes reported on this exact row URI reach
        // contentObserver.
        getContentResolver().registerContentObserver(uri, false, contentObserver);
    }

    /**
     * Sorts connectivity into none, WiFi or mobile and acts only when the class changes. Example:
     * starting on mobile data, 0 becomes 2, so playback is paused and the dialog is shown. A later
     * call still on mobile data does nothing, while WiFi followed by mobile again pauses and asks
     * again.
     */
    final void refreshNetworkState() {
        int newState;
        if (CommonUtils.isAnyNetworkConnected(context)) {
            if (CommonUtils.isWifiConnected(context)) {
                newState = NETWORK_WIFI;
            } else {
                newState = NETWORK_MOBILE;
            }
        } else {
            newState = NETWORK_NONE;
        }
        if (networkState != newState) {
            networkState = newState;
            switch (networkState) {
                case NETWORK_NONE:
                    Logger.info("No network");
                    ToastUtils.showShortToast(context, R.string.online_video_no_network);
                    break;
                case NETWORK_WIFI:
                    Logger.info("WiFi network");
                    break;
                case NETWORK_MOBILE:
                    Logger.info("Mobile network");
                    // Pausing before the dialog keeps the video from using mobile data until the
                    // user agrees; for a player still preparing, clearing play-when-prepared stops
                    // it from starting on its own.
                    applyPlayback(false);
                    showMobileDataDialog();
                    break;
            }
        }
    }

    /**
     * Sets whether a preparing player starts once it is ready, then aligns current playback. true
     * toggles into play when the player is unprepared, or prepared but not playing; false pauses
     * only a player that is playing.
     */
    private void applyPlayback(boolean playWhenReady) {
        videoFragment.setPlayWhenPrepared(playWhenReady);
        if (playWhenReady) {
            if (!videoFragment.isPrepared()) {
                videoFragment.togglePlayPause();
            } else {
                if (!videoFragment.isPlaying2()) {
                    videoFragment.togglePlayPause();
                }
            }
        } else {
            if (videoFragment.isPlaying2()) {
                videoFragment.pausePlayback();
            }
        }
    }

    private void showMobileDataDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setTitleRes(R.string.online_video_network_notice_title);
        dialog.setMessageRes(
                R.string.online_video_network_notice_text
        );
        // Neither back nor an outside touch closes the dialog, so the user must pick OK, which
        // resumes playback, or cancel, which leaves it paused.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setLeftButtonRes(R.string.ok, new AlertDialogBuilder.ButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                applyPlayback(true);
            }
        });
        dialog.setRightButtonRes(R.string.cancel, new AlertDialogBuilder.ButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showDownloadDataDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setTitleRes(R.string.online_video_network_notice_title);
        dialog.setMessageRes(
                R.string.online_video_download_network_notice_text
        );
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setLeftButtonRes(R.string.ok, new AlertDialogBuilder.ButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                startDownload();
            }
        });
        dialog.setRightButtonRes(R.string.cancel, (AlertDialogBuilder.ButtonListener) null);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait; a second back in portrait leaves the
        // screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onAction(int action) {
        switch (action) {
            case 0:
                if(mAdvert != null){
                    actionFragment.updatePraiseIcon(0);
                    // The praised flag is saved to the AdvertMoreVideo row, so setupActionFragment
                    // shows the advert as praised next time.
                    mAdvert.mHasPraised = true;
                    mAdvert.save();
                }
                break;
            case 1:
                // A new VideoShareResultCallback is set on every share before the share panel
                // opens.
                advertManager.setCallback(new VideoShareResultCallback(this)).open();
                break;
            case 2:
                // Download checks connectivity at the moment of the tap rather than using
                // networkState.
                if (!CommonUtils.isAnyNetworkConnected(context)) {
                    ToastUtils.showShortToast(context, R.string.online_video_no_network);
                    return;
                }
                if (!CommonUtils.isWifiConnected(context)) {
                    // No WiFi connected, ask before downloading with mobile data
                    showDownloadDataDialog();
                }else{
                    startDownload();
                }
                break;
        }
    }

    @Override
    public void onJmpReward(int actionType, long jmpKey, boolean rewarded) {
    }

    /**
     * The action argument is not read; the intent opens mHrefUrl with whatever app handles VIEW,
     * in a new task.
     */
    public void openHrefUrl(int action) {
        Uri uri = Uri.parse(mAdvert.mHrefUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows a toast first, then creates the Favorite and content rows only when contentId is -1,
     * so repeated taps reuse one row. The row is watched before DownloadService starts, so changes
     * made to it after the start are observed. The service intent carries no extras.
     */
    final void startDownload() {
        ToastUtils.showShortToast(context, R.string.favorite_pending);
        if (contentId == -1L) {
            buildFavorite().insert(context);
            AdvertOnlineContent content = new AdvertOnlineContent();
            content.mAdvertKey = mAdvert.mAdvertKey;
            content.mContentUrl = mAdvert.mVideoPath;
            content.mImageUrl = mAdvert.mThumbPath;
            content.save();
            contentId = content.getId();
        }
        watchContentChanges(contentId);
        // Start the task immediately
        Intent intent = new Intent();
        intent.setClass(this, DownloadService.class);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler != null){
            // Drops any pending reload so it does not reach the fragments after destroy; handler
            // is null when onCreate returned early.
            handler.removeMessages(STATE_IDLE);
        }
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a destroyed
     * activity in memory.
     */
    static class ActivityHandler extends Handler {
        private WeakReference<OnlineVideoActivity> activityRef;
        private AdvertOnlineContent loadedContent;

        public ActivityHandler(OnlineVideoActivity activity) {
            activityRef = new WeakReference<OnlineVideoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OnlineVideoActivity activity = activityRef.get();
            // The activity may have been collected while the message was waiting.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case STATE_IDLE:
                    Logger.info("mContentId:" + activity.contentId);
                    // Reloads the row by contentId; when no row is found, as after a deletion,
                    // nothing changes.
                    loadedContent = AdvertOnlineContent.load(AdvertOnlineContent.class,
                            activity.contentId);
                    if (loadedContent != null) {
                        Logger.info(loadedContent.toString());
                        // Status 0 shows download failed and icon 0, status 1 shows downloaded and
                        // icon 2, status 2 shows downloading and icon 1, which matches the states
                        // set in setupActionFragment.
                        switch (loadedContent.mVideoStatus) {
                            case 0:
                                ToastUtils.showShortToast(activity.context, R.string.download_failed);
                                activity.actionFragment.updateFavoriteIcon(0);
                                break;
                            case 1:
                                ToastUtils.showShortToast(activity.context, R.string.downloaded);
                                activity.actionFragment.updateFavoriteIcon(2);
                                // A finished preview-type row is deleted here, the same as in
                                // setupActionFragment.
                                if (loadedContent.mPreviewStatus == 1) {
                                    loadedContent.delete();
                                }
                                break;
                            case 2:
                                ToastUtils.showShortToast(activity.context, R.string.favorite_downloading);
                                activity.actionFragment.updateFavoriteIcon(1);
                                break;
                        }
                    }
                    break;
            }
        }
    }

}
