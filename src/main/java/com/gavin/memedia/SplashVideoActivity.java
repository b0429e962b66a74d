/*
 * Entry screen. onCreate first drops a launch that is not the task root and carries no data URI.
 * Otherwise it starts push, reports an entry event chosen by an intent extra and starts the
 * start-up work: unpacking the common H5 assets, reporting, update and settings checks, login by
 * stored name and background services. Once attached to a window it prepares a bundled raw video.
 * goToNextScreen either opens the splash picture screen when a ready image exists, or posts a
 * delayed show-main message. Login results arrive through the LoginListener callbacks.
 */
package com.gavin.memedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.gavin.memedia.baike.MiscUtils;
import com.gavin.memedia.db.SplashImageDao;
import com.gavin.memedia.db.UserDao;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.api.AppSettingsGet;
import com.gavin.memedia.http.api.UpgradeCheckApi;
import com.gavin.memedia.http.api.UserActionCommit;
import com.gavin.memedia.http.api.UserLoginApi;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.http.model.reponse.UserLogin;
import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.model.SplashImage;
import com.gavin.memedia.model.UserInfoBean;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.service.ExposureService;
import com.gavin.memedia.service.FetchSplashImagesService;
import com.gavin.memedia.ui.scalablevideo.ScalableVideoView;
import com.gavin.memedia.util.AdStatistics;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.FileUtils;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.log.Logger;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.InputStream;

/**
 * 闪屏
 */
public class SplashVideoActivity extends Activity implements UserLoginApi.LoginListener {

    /**
     * Extra read in onCreate. Value 0 or an absent extra reports event 20000301, and any other int
     * reports 20000302.
     */
    public static final String ENTRY_SPLASH_EXTRA = "com.gavin.main.entry_splash";

    private static final int MSG_SHOW_MAIN = 0;

    /**
     * Built at field initialization with this activity; onDestroy clears its queue.
     */
    private Handler handler = new SplashVideoHandler(this);

    ScalableVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_video);
        // A non-root instance with no data URI finishes without any start-up work. One with a URI
        // only logs its scheme and host and then continues like a normal launch.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            if (uri == null) {
                finish();
                return;
            }
            Logger.debug("schema:" + uri.getScheme() + ",host:" + uri.getHost());
        }
        // Push is initialized with the application context, so it does not keep this activity.
        PushManager.getInstance().initialize(this.getApplicationContext());
        if (getIntent() != null) {
            int entryType = getIntent().getIntExtra(ENTRY_SPLASH_EXTRA, 0);
            if (entryType == 0) {
                UserActionReporter.getInstance(this).reportEvent20000301();
            } else {
                UserActionReporter.getInstance(this).reportEvent20000302();
            }
        }
        // All start-up work runs here, before the video view is looked up.
        initAppData();
        videoView = (ScalableVideoView) findViewById(R.id.video_view);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            int resID = R.raw.launch_4_3;
            videoView.setRawData(resID);
            videoView.setOnCompletionListener(new VideoCompletionListener(this));
            videoView.setOnErrorListener(new VideoErrorListener(this));
            videoView.prepare(new VideoPreparedListener(this));
        } catch (Exception e) {
            // A video that cannot be set up skips straight to the next screen.
            goToNextScreen();
        }
    }

    /**
     * The DAO is asked again here rather than reusing earlier state, so an image made ready during
     * the video is picked up.
     */
    final void goToNextScreen() {
        SplashImage image = SplashImageDao.getReadySplashImage(this);
        if (image == null) {
            // With no splash image, the window is switched to the layout flags below, and
            // MSG_SHOW_MAIN is posted after 300 ms. Destroying the activity before then drops that
            // message.
            setFullScreen();
            handler.sendEmptyMessageDelayed(MSG_SHOW_MAIN, 300);
        } else {
            Navigator.getNavigator(this).openSplash(this);
            finish();
        }
    }

    /**
     * Left empty, together with onKeyDown below, so back cannot interrupt the splash.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Assets are unpacked into two places: the H5 download directory and AppUtils.BAIKE_DIR. A
     * username is needed only for the login step; the other steps run on every launch.
     */
    private void initAppData() {
        final Context ctx = getApplicationContext();
        String dir = DownloadPaths.getBaikeH5Dir(ctx);
        extractCommonAssets(dir);
        extractCommonAssets(AppUtils.BAIKE_DIR);
        UserActionReporter.commitUserActions(this, false, true);
        submitPositionIfNeeded();
        com.umeng.analytics.MobclickAgent.enableEncrypt(true);
        AdStatistics.reportUserTotal(this);
        AdStatistics.reportEverydayActive(this);
        new UpgradeCheckApi(this).checkUpdate();
        new AppSettingsGet(this).fetchSettings();
        if(AppUtils.isUsernameSet(this)){
            new UserLoginApi(this).loginByName(AppUtils.getUsername(this),this);
        }
        Favorite.moveDbData(this.getApplicationContext());
        ExposureService.start(this.getApplicationContext());
        FetchSplashImagesService.start(this);
    }

    private void submitPositionIfNeeded() {
        // Only a stored value of 1 skips the upload. Example: a key never written reads as the
        // default -1, so the position is submitted.
        int flag = PreferencesHelper.getValue(this, "has_submmit_postion", -1);
        if (flag != 1) {
            new UserActionCommit(this).submitPosition();
        }
    }

    private void extractCommonAssets(String dir) {
        // The same bundled zip serves both target directories; each gets its own common subfolder
        // checked.
        final String assetsName = "h5common.zip";
        String dirForCommonFiles = dir + "/common";
        File destDir = new File(dirForCommonFiles);
        Logger.debug("destDir:" + destDir.getAbsolutePath());
        // A missing or empty common folder (e.g. left by a failed unzip) is filled again.
        if (!FileUtils.hasFiles(dirForCommonFiles)) {
            try {
                destDir.mkdirs();
                InputStream stream = getAssets().open(assetsName);
                // The zip holds the common folder, so it unpacks into dir. Failures are only logged.
                MiscUtils.unzip(stream, dir);
                stream.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        } else {
            Logger.debug("baike common file is exists");
        }
    }

    @Override
    public void onSuccess(UserLogin userLogin) {
        AppUtils.setUserInfo(this, UserInfoBean.getInstanceFromHttpUser(userLogin.baseInfo));
        UserDao.saveUser(AppUtils.getUsername(this), userLogin.baseInfo);
    }

    @Override
    public void onError2(int i, String s) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Same flags as the picture splash: forces a non-fullscreen window while letting the layout
     * extend past the screen decorations.
     */
    private void setFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
