/*
 * Launch screen that shows a stored splash image, or the bundled drawable, and reports how it was
 * entered. Unless a security notice must be accepted first, startBackgroundServices starts
 * services, statistics, the advert list, the update check and a login by stored name. It then
 * schedules navigateNext, which opens the guide, the login screen or the main screen. onSuccess
 * stores the login result. onDestroy clears queued messages and recycles the decoded bitmap.
 */
package com.gavin.memedia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.gavin.memedia.config.AppConfig;
import com.gavin.memedia.db.SplashImageDao;
import com.gavin.memedia.db.UserDao;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.model.reponse.UserLogin;
import com.gavin.memedia.http.api.AdvertsInitListInterface;
import com.gavin.memedia.http.api.UserActionCommit;
import com.gavin.memedia.http.api.UserLoginApi;
import com.gavin.memedia.http.api.UpgradeCheckApi;
import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.model.SplashImage;
import com.gavin.memedia.model.UserInfoBean;
import com.gavin.memedia.model.Version;
import com.gavin.memedia.service.CallingVideoService;
import com.gavin.memedia.service.CommitUserActionService;
import com.gavin.memedia.service.DownApkService;
import com.gavin.memedia.service.ExposureService;
import com.gavin.memedia.ui.checkin.AlertDialogBuilder;
import com.gavin.memedia.util.AdStatistics;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ConditionChecker;
import com.gavin.memedia.util.PreferencesHelper;

/**
 * Also acts as the callback for the login request made in startBackgroundServices.
 */
public class SplashActivity extends FragmentActivity implements UserLoginApi.LoginListener {

    public static final String ENTRY_EXTRA = "com.gavin.main.entry_splash";

    private static final int MSG_GO_MAIN = 0;
    private static final int MSG_SHOW_GUIDE = MSG_GO_MAIN + 1;

    Version latestVersion;
    /**
     * Kept so that onDestroy can recycle the decoded splash image.
     */
    private Bitmap splashBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is launched on top of a task that is already running, this copy closes
        // instead of replaying the splash flow.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // From KitKat on, translucent status and navigation bars let the image extend behind both
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.viewpager_item);

        ImageView ivSplashBackground = (ImageView) findViewById(R.id.img);

        //加载缓存图片
        SplashImage splashImage = SplashImageDao.getReadySplashImage(getApplicationContext());
        // Falls back to the bundled drawable when no ready image is stored or its file cannot be
        // decoded.
        String splashPath = splashImage == null ? null : splashImage.getImageLocalPath();
        if (splashPath == null) {
            showSplashDrawable(ivSplashBackground);
        } else {
            splashBitmap = BitmapFactory.decodeFile(splashPath);
            if (splashBitmap == null) {
                showSplashDrawable(ivSplashBackground);
            } else {
                ivSplashBackground.setImageBitmap(splashBitmap);
            }
        }

        {
            if (getIntent() != null) {
                // A missing extra counts as 0 and reports event 20000301; any other value reports
                // 20000302.
                if (getIntent().getIntExtra(ENTRY_EXTRA, 0) == 0) {
                    UserActionReporter.getInstance(this).reportEvent20000301();
                } else {
                    UserActionReporter.getInstance(this).reportEvent20000302();
                }

            }
        }

        // While the notice is needed, services and navigation wait for its OK button; cancel
        // closes the screen without starting either.
        if ((ConditionChecker.needSecurityNotice(getApplicationContext()))) {
            showSecurityDialog();
        } else {
            startBackgroundServices();
        }

        trackHiddenDateChange(this);
    }

    private void showSplashDrawable(ImageView iv) {
        iv.setImageDrawable(getResources().getDrawable(R.drawable.splash));
    }

    /**
     * Skipped after a login or once the guide has been shown. Otherwise, while the count is under
     * the limit and the stored time_when_call_end is not on today's date, that time is set to now
     * and the count rises by one. Example: limit 3, count 1, stored time yesterday gives a time of
     * now and a count of 2; a second launch the same day changes nothing.
     */
    private void trackHiddenDateChange(Context context) {
        //对于登陆过的用户，不需要统计隐藏的日期
        if (PreferencesHelper.getValue(context, "has_been_logined", false) || CommonUtils.isUserGuideShown(context))
            return;

        int maxChangeCount;
        AppConfig appConfig = AppConfig.getInstance(context);
        if (appConfig != null) {
            maxChangeCount = appConfig.settings.hiddenDateChangeLimit;
        } else {
            // With no config the limit is 0, so 0 < 0 fails and nothing is counted.
            maxChangeCount = 0;
        }

        int hiddenDateChangeCount = PreferencesHelper.getValue(context, "hidden_date_change_count", 0);
        if (hiddenDateChangeCount < maxChangeCount) {
            long lastCallTime = PreferencesHelper.getValue(context, "time_when_call_end", 0L);
            long currentTime = System.currentTimeMillis();
            if (!CommonUtils.isSameDay(lastCallTime, currentTime)) {
                PreferencesHelper.putValue(context, "time_when_call_end", currentTime);
                PreferencesHelper.putValue(context, "hidden_date_change_count", PreferencesHelper.getValue(context, "hidden_date_change_count", 0) + 1);
            }
        }
    }

    private void submitPosition() {
        // Only a stored value of 1 skips the upload; the default -1 means it has not been sent.
        int hasSubmit = PreferencesHelper.getValue(this, "has_submmit_postion", -1);
        if (hasSubmit != 1) {
            UserActionCommit ir = new UserActionCommit(this);
            ir.submitPosition();
        }
    }

    /**
     * Must run at most once per launch, since every call queues another navigateNext; it is
     * reached either straight from onCreate or from the security dialog's OK.
     */
    final void startBackgroundServices() {

        startService(new Intent(this, CallingVideoService.class));

        // 启动服务，向服务器提交用户行为内容
        Intent intent = new Intent(this, CommitUserActionService.class);
        intent.putExtra("com.gavin.memedia.extra_commit_with_limit", false);
        intent.putExtra("EXTRA_UPDATE_ADVERT_LIST", true);
        startService(intent);
        submitPosition();

        com.umeng.analytics.MobclickAgent.enableEncrypt(true);
        AdStatistics.reportUserTotal(this);
        AdStatistics.reportEverydayActive(this);

        //更新广告列表
        AdvertsInitListInterface getListReq = new AdvertsInitListInterface(this);
        getListReq.fetchAdvertsInitList();

        //获取最新版本,用于提示更新
        UpgradeCheckApi versionReq = new UpgradeCheckApi(this);
        versionReq.checkUpdate();

        // 拉新登录
        if (AppUtils.isUsernameSet(this)) {
            UserLoginApi loginRequest = new UserLoginApi(this);
            loginRequest.loginByName(AppUtils.getUsername(this), this);
        }

        // 移动数据库
        Favorite.moveDbData(getApplicationContext());

        // navigateNext runs after 3000 ms unless onDestroy removes the message first.
        delayHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, 3000);

        boolean guideShown = CommonUtils.isUserGuideShown(getApplicationContext());
        if (guideShown) {
            delayHandler.sendEmptyMessageDelayed(MSG_SHOW_GUIDE, 2200);
        }

        // 广告曝光事件上报
        ExposureService.start(getApplicationContext());
    }

    /**
     * If the guide was never shown, go to UserGuideActivity. Otherwise MainActivity needs both a
     * stored account and the user's token. If the login started in startBackgroundServices
     * has not set the token yet, the account is cleared and LoginActivity opens.
     */
    final void navigateNext() {

        boolean guideShown = CommonUtils.isUserGuideShown(getApplicationContext());
        Intent intent = new Intent();
        if (guideShown) {
            boolean noLogin = !AppUtils.isUsernameSet(this) || TextUtils.isEmpty(AppUtils.getToken2(this));
            if (noLogin) {
                AppUtils.clearUsername(this);
                intent.setClass(this, LoginActivity.class);
            } else {
                intent.setClass(this, MainActivity.class);
            }
        } else {
            intent.setClass(this, UserGuideActivity.class);
        }

        startActivity(intent);
        // finish keeps the splash out of the back stack.
        finish();
        // Only the move to the guide uses the slide transition.
        if (!guideShown) {
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * The update button starts the APK download but leaves the dialog open and does not navigate,
     * while close dismisses and moves on; the dialog is not cancelable, so the user must choose
     * one.
     */
    final void showUpdateDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitleRes(R.string.upadte);
        dialog.setMessageRes(R.string.update_message);
        dialog.setCancelable(false);
        dialog.setLeftButtonRes(R.string.upadte, new AlertDialogBuilder.ButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                startApkDownload();
            }
        });
        dialog.setRightButtonRes(R.string.close,new AlertDialogBuilder.ButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                navigateNext();
            }
        });
        dialog.show();
    }

    /**
     * latestVersion must be set before this runs, since its mUrl is passed to DownApkService.
     */
    final void startApkDownload() {
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, DownApkService.class);
        intent.putExtra("com.gavin.memedia.new_version_url", latestVersion.mUrl);
        startService(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with endSession in onPause.
        AdStatistics.startSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdStatistics.endSession(this);
    }

    private void showSecurityDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_security_info, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_security_info);
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setCancelable(false);
        dialog.setTitleRes(R.string.notice_title);
        dialog.setCustomView(view);
        dialog.setLeftButtonRes(R.string.ok, new AlertDialogBuilder.ButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                // A ticked box means the notice is not shown again.
                dialog.dismiss();
                ConditionChecker.setNeedSecurityNotice(getApplicationContext(), !checkBox.isChecked());
                startBackgroundServices();
            }
        });
        dialog.setRightButtonRes(R.string.cancel,new AlertDialogBuilder.ButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // No MSG_GO_MAIN was queued on this path, so closing here does not lead to another
                // screen.
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the splash cannot be left with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created on the main thread with the activity, so messages run there; MSG_GO_MAIN triggers
     * navigateNext.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_GO_MAIN:
                    navigateNext();
                    break;
                case MSG_SHOW_GUIDE:
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every message stops a queued navigateNext from opening another screen after the
        // splash has closed.
        delayHandler.removeCallbacksAndMessages(null);
        if (splashBitmap != null && !splashBitmap.isRecycled()) {
            // Only a bitmap decoded from a file is recycled; the bundled drawable is left alone.
            splashBitmap.recycle();
            splashBitmap = null;
        }
    }

    /**登录成功*/
    @Override
    public void onSuccess(UserLogin response) {
        // Stores the returned baseInfo both as the app's current user info and in UserDao under
        // the stored username.
        AppUtils.setUserInfo(this, UserInfoBean.getInstanceFromHttpUser(response.baseInfo));
        UserDao.saveUser(AppUtils.getUsername(this), response.baseInfo);
    }

    @Override
    public void onError2(int errorNo, String errorMsg) {
    }
}
