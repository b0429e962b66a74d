package com.gavin.memedia;

import android.app.FragmentManager;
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
import com.gavin.memedia.manager.AdvertManager;
import com.gavin.memedia.model.AdvertMoreVideo;
import com.gavin.memedia.model.AdvertOnlineContent;
import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.service.DownloadService;
import com.gavin.memedia.ui.dialog.CustomDialog;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.DeviceUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

import java.lang.ref.WeakReference;

/**
 * Plays the advert video found by the advert key in the launching intent. It adds an action bar
 * for praise, share and download, and a description panel below. Download progress is followed
 * through a content observer on the matching AdvertOnlineContent row.
 */
public class OnlineVideoActivity extends BaseActivity implements ActionBarFragment.ActionBarListener,
        AdDescriptionFragment.AdDescriptionListener {

    public static final String ADVERT_KEY_EXTRA = "advert_key";
    private static final int STATE_IDLE = 0;
    private static final int NETWORK_NONE = -1;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_MOBILE = 2;
    private AdvertManager advertManager;
    private VideoFragment videoFragment;
    private AdDescriptionFragment advertInfoFragment;
    private ActionBarFragment actionFragment;

    private AdvertMoreVideo mAdvert;
    /**
     * -1 means no AdvertOnlineContent row is known yet. startDownload creates one only in that
     * case.
     */
    private long contentId = -1L;
    private Context context;
    private ContentObserver contentObserver = new ContentStatusObserver(this, new Handler());
    /**
     * Starts at 0, which matches none of the NETWORK_ values, so the first refreshNetworkState
     * always sees a change.
     */
    private int networkState;
    ActivityHandler handler ;

    private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_video);
        context = this;

        Intent intent = getIntent();
        if(intent != null){
            // A missing extra gives -1. The query then finds no row, and setup stops below.
            int advertKey = intent.getIntExtra(ADVERT_KEY_EXTRA, -1);
            mAdvert = new Select().from(AdvertMoreVideo.class)
                    .where("advertKey=?", advertKey).executeSingle();
        }
        // 视频资源为空
        if(mAdvert == null){
            Logger.e("video == null");
            // Every later step needs mAdvert, so setup stops here. The handler and fragments stay
            // null, and onDestroy checks the handler for that.
            return;
        }

        handler = new ActivityHandler(this);
        // Initialize constituent Fragments
        FragmentManager fragmentManager = getFragmentManager();
        // setupVideoPlayer must run first, because refreshNetworkState inside it can call
        // applyPlayback, which needs videoFragment.
        setupVideoPlayer();
        setupInfoFragment();
        setupActionFragment();

        // Put the Fragments together
        fragmentManager.beginTransaction().add(R.id.content_top, videoFragment).commit();
        fragmentManager.beginTransaction().add(R.id.layout_extra, actionFragment).commit();
        fragmentManager.beginTransaction().add(R.id.content_bottom, advertInfoFragment).commit();
        // Initialize platform sharing module
        advertManager = AdvertManager.getInstance();
        advertManager.setActivity(this);
        advertManager.init((Context) this);
        // Initialize share content
        String shareUrl = AppUtils.buildShareUrl(getApplicationContext(), mAdvert.mShareUrl, mAdvert.mAdvertKey);
        advertManager.setShareContent(shareUrl, mAdvert.mThumbPath, mAdvert.mAdName, mAdvert.mAdvertDescription);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered in onResume and removed in onPause, so network changes are
        // only handled while the screen is in front.
        registerReceiver(networkReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws; that case is logged and ignored.
        try{
            unregisterReceiver(networkReceiver);
        }catch(Exception e){
            Logger.e(e.toString());
        }
    }

    private void setupVideoPlayer() {
        String source = mAdvert.mVideoPath;
        String art = mAdvert.mThumbPath;
        videoFragment = VideoFragment.newInstance(source, art);
        videoFragment.setAutoPlay(true);
        // Sets the starting network type; on mobile data, autoplay is paused until the user
        // confirms.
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
        advertInfoFragment = AdDescriptionFragment.newInstance(mAdvert.mAdName,
                mAdvert.mAdvertDescription,
                detailUrl);
    }

    private void setupActionFragment() {
        actionFragment = ActionBarFragment.newInstance(mAdvert.mClickTime);
        // Action ids are 0 praise, 1 share and 3 download, matching onActionSelected. Without a
        // share URL, only praise is offered.
        if (TextUtils.isEmpty(mAdvert.mShareUrl)) {
            actionFragment.setActions(0);
        } else {
            actionFragment.setActions(0, 1, 3);
        }
        if (mAdvert.mHasPraised) {
            actionFragment.setPraiseState(0);
        } else {
            actionFragment.setPraiseState(1);
        }

        // Action bar download states: 0 can download, 1 downloading, 2 done. A favorite counts as
        // done.
        if (Favorite.hasOnlineFavorite(getApplicationContext(), mAdvert.mAdvertKey)) {
            actionFragment.setDownloadState(2);
        } else {
            AdvertOnlineContent content = new Select().from(AdvertOnlineContent.class)
                    .where("advertKey=?", mAdvert.mAdvertKey)
                    .executeSingle();
            if (content != null) {
                // mVideoStatus is 0 not downloaded or failed, 1 downloaded, 2 in progress.
                // Statuses 0 and 2 keep the row id so startDownload reuses the row instead of
                // inserting another. Only 2 is watched right away. Any other value leaves the
                // download state unset.
                switch (content.mVideoStatus) {
                    case 0:
                        contentId = content.getId();
                        actionFragment.setDownloadState(0);
                        break;
                    case 1:
                        actionFragment.setDownloadState(2);
                        // remove content of preview type
                        if (content.mPreviewStatus == 1) {
                            content.delete();
                        }
                        break;
                    case 2:
                        actionFragment.setDownloadState(1);
                        contentId = content.getId();
                        watchContentChanges(contentId);
                        break;
                }
            } else {
                actionFragment.setDownloadState(0);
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
        // mDuration is multiplied by 1000 for Favorite; for example, 15 becomes 15000.
        favorite.duration = mAdvert.mDuration * 1000;

        return favorite;
    }

    private void watchContentChanges(long id) {
        Uri uri = ContentProvider.createUri(AdvertOnlineContent.class, id);
        // notifyForDescendants is false, so only changes to this exact row URI are reported.
        getContentResolver().registerContentObserver(uri, false, contentObserver);
    }

    final void refreshNetworkState() {
        int newState;
        if (DeviceUtils.isNetworkAvailable(context)) {
            if (DeviceUtils.isWifiConnected(context)) {
                newState = NETWORK_WIFI;
            } else {
                newState = NETWORK_MOBILE;
            }
        } else {
            newState = NETWORK_NONE;
        }
        // Only a change of network type acts. Repeated broadcasts with the same type don't show
        // the toast or dialog again.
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
                    // Pause before asking, so nothing streams over mobile data until OK is tapped.
                    // Cancel leaves playback paused.
                    applyPlayback(false);
                    showMobileDataDialog();
                    break;
            }
        }
    }

    /**
     * Sets the play-when-ready flag, then starts, resumes or pauses playback to match it.
     */
    private void applyPlayback(boolean playWhenReady) {
        videoFragment.setPlayWhenReady(playWhenReady);
        if (playWhenReady) {
            // Not prepared means playback never started, so it is started rather than resumed.
            if (!videoFragment.isPrepared()) {
                videoFragment.startPlayback();
            } else {
                if (!videoFragment.isPlaying()) {
                    videoFragment.resume();
                }
            }
        } else {
            if (videoFragment.isPlaying()) {
                videoFragment.pause();
            }
        }
    }

    private void showMobileDataDialog() {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitleText(R.string.online_video_network_notice_title);
        dialog.setMessageText(
                R.string.online_video_network_notice_text
        );
        // The dialog can only be left through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.ok, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog, int which) {
                dialog.dismiss();
                applyPlayback(true);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showDownloadDataDialog() {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitleText(R.string.online_video_network_notice_title);
        dialog.setMessageText(
                R.string.online_video_download_network_notice_text
        );
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.ok, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog, int which) {
                dialog.dismiss();
                startDownload();
            }
        });
        // No listener is set, so Cancel starts no download.
        dialog.setNegativeButton(R.string.cancel, (CustomDialog.OnDialogClickListener) null);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns to portrait instead of leaving the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActionSelected(int action) {
        switch (action) {
            case 0:
                if(mAdvert != null){
                    actionFragment.updatePraiseState(0);
                    mAdvert.mHasPraised = true;
                    mAdvert.save();
                }
                break;
            case 1:
                advertManager.share(this, new ShareResultListener(this));
                break;
            case 3:
                // Downloading needs a network. On mobile data the user confirms first; on WiFi it
                // starts at once.
                if (!DeviceUtils.isNetworkAvailable(context)) {
                    ToastUtils.showShortToast(context, R.string.online_video_no_network);
                    return;
                }
                if (!DeviceUtils.isWifiConnected(context)) {
                    // No WiFi connected, ask before downloading with mobile data
                    showDownloadDataDialog();
                }else{
                    startDownload();
                }
                break;
        }
    }

    @Override
    public void openHrefUrl(int action) {
        Uri uri = Uri.parse(mAdvert.mHrefUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The Favorite and content row are created only when contentId is -1. Later calls reuse the
     * row, watch it, and start DownloadService with no extras.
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
            // Drops queued STATE_IDLE messages so no status update runs after destroy.
            handler.removeMessages(STATE_IDLE);
        }
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * Static, with a weak reference, so queued messages don't keep a destroyed activity alive. On
     * STATE_IDLE it reloads the content row and maps its status to a toast and an action bar
     * state.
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
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case STATE_IDLE:
                    Logger.info("mContentId:" + activity.contentId);
                    // The row is read again from the database on each message, so the status is
                    // current.
                    loadedContent = AdvertOnlineContent.load(AdvertOnlineContent.class,
                            activity.contentId);
                    if (loadedContent != null) {
                        Logger.info(loadedContent.toString());
                        switch (loadedContent.mVideoStatus) {
                            case 0:
                                ToastUtils.showShortToast(activity.context, R.string.download_failed);
                                activity.actionFragment.updateDownloadState(0);
                                break;
                            case 1:
                                ToastUtils.showShortToast(activity.context, R.string.downloaded);
                                activity.actionFragment.updateDownloadState(2);
                                // Same preview clean-up as in setupActionFragment: preview rows
                                // are deleted once downloaded.
                                if (loadedContent.mPreviewStatus == 1) {
                                    loadedContent.delete();
                                }
                                break;
                            case 2:
                                ToastUtils.showShortToast(activity.context, R.string.favorite_downloading);
                                activity.actionFragment.updateDownloadState(1);
                                break;
                        }
                    }
                    break;
            }
        }
    }

}
