/*
 * Shows the personal center screen: cache size, app version, an update dot, and rows that open
 * orders and profile, clear the cache, offer an update and log out. The cache size is summed on a
 * plain background thread and posted back through cacheHandler. Clearing runs in ClearCacheTask,
 * which deletes the cache contents and then starts a fresh count. The shared cancelled flag lets
 * both the count and the deletion stop early. onResume sets latestVersion, and the update row
 * opens the download dialog only when it is non-null.
 */
package com.gavin.memedia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gavin.memedia.http.SystemMessageManager;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.UserEquipmentManager;
import com.gavin.memedia.http.UserLevelManager;
import com.gavin.memedia.model.UserInfoBean;
import com.gavin.memedia.model.VersionBean;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.service.DownApkService;
import com.gavin.memedia.ui.checkin.AlertDialogBuilder;
import com.gavin.memedia.ui.checkin.DialogUtils;
import com.gavin.memedia.ui.checkin.ProgressDialog;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.EventTracker;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

import java.io.File;

/**
 * 个人中心fragment
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 缓存大小
     */
    TextView cacheSizeText;
    /**
     * 版本号
     */
    private TextView versionText;

    /** The update dot in corner. */
    private ImageView updateDot;


    /** When true, cache size loading and cache clearing stop. */
    boolean cancelled = false;

    /**
     * Created with no looper argument, so it runs on the thread that built the fragment, normally
     * the main thread, where the text view may be changed. It reads the byte total stored under
     * the key cacheSize.
     */
    Handler cacheHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                long cacheSize = bundle.getLong("cacheSize");
                if (cacheSizeText != null) {
                    cacheSizeText.setText(CommonUtils.formatFileSize(cacheSize));
                }
            }
        }
    };

    /**
     * Set in onResume only when a newer version is reported; while null, the update row just shows
     * a toast.
     */
    VersionBean latestVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_center_layout, null);
        cacheSizeText = (TextView) view.findViewById(R.id.tv_cache_number);
        versionText = (TextView) view.findViewById(R.id.tv_app_version);
        updateDot = (ImageView) view.findViewById(R.id.setting_update_dot);

        view.findViewById(R.id.rl_personal_order).setOnClickListener(this);
        view.findViewById(R.id.rl_personal_information).setOnClickListener(this);
        view.findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        view.findViewById(R.id.rl_app_update).setOnClickListener(this);
        view.findViewById(R.id.tv_exit_app).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts the background count; the text is filled in later by cacheHandler.
        loadCacheSize();

        // Prefixes the version name with v, so 1.2.0 is shown as v1.2.0.
        versionText.setText(String.format("v%s", CommonUtils.getVersionName(context)));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so the dot tracks the stored update state after the user
        // returns from other screens.
        if (AppUtils.hasNewVersion(context)) {
            latestVersion = AppUtils.getVersion(context);
            updateDot.setVisibility(View.VISIBLE);
        } else {
            updateDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_personal_order:
                Navigator.getNavigator(context).openRewardRecordList(context);
                break;
            case R.id.rl_personal_information:
                Navigator.getNavigator(context).openPersonalInfo(context);
                break;

            case R.id.rl_clear_cache:
                UserActionReporter.getInstance(context).reportEvent20000406();
                clearCache();
                break;
            case R.id.rl_app_update:
                if (latestVersion != null) {
                    showUpdateDialog();
                } else {
                    ToastUtils.showShortToast(context, "当前已是最新版本");
                }
                break;

            case R.id.tv_exit_app:
                // Logout wipes the stored username and user info and releases the per-user
                // managers, then reopens the main screen in a cleared task.
                AppUtils.clearUsername(context);
                AppUtils.setUserInfo(context, (UserInfoBean) null);
                UserActionReporter.getInstance(context).reportEvent20000315();
                UserEquipmentManager.getInstance(context).clearCache();
                UserLevelManager.getInstance(context).release();
                SystemMessageManager.getInstance(context).release();

                Navigator.getNavigator(context).openMainClearTask(context);
                EventTracker.getInstance().release();
                break;
        }
    }

    /**
     * Builds the update prompt from latestVersion. The title carries the version string, and a
     * non-empty description is shown left-aligned. The confirm button starts DownApkService with
     * the download URL as an extra, then closes the dialog; the later button has no listener.
     */
    private void showUpdateDialog() {
        if (latestVersion != null) {
            final AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.setTitleText(getString(R.string.apk_update_title, new Object[]{latestVersion.mVersion}));
            if (!TextUtils.isEmpty(latestVersion.description)) {
                builder.setMessageText(latestVersion.description).setGravity(Gravity.LEFT);
            }

            builder.setButtonRes(
                    1,
                    R.string.personal_upate_now,
                    new AlertDialogBuilder.ButtonListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            ToastUtils.showShortToast(context, "正在下载更新");

                            Intent intent = new Intent();
                            intent.setClass(context, DownApkService.class);
                            intent.putExtra(
                                    "com.gavin.memedia.new_version_url", latestVersion.mUrl);
                            context.startService(intent);
                            builder.dismiss();
                        }
                    });
            builder.setButtonRes(4,
                    R.string.personal_upate_later, null);
            DialogUtils.showIfActive(builder, context);
        }
    }

    /**
     * Returns the absolute path of the first external cache directory whose parent exists, or null
     * when none qualifies or the lookup throws. Both the size count and clearing do nothing when
     * it is null.
     */
    private static String findCacheDirectory(Context context) {
        String cacheDir = null;

        File[] cacheDirs = android.support.v4.content.ContextCompat.getExternalCacheDirs(context);
        try {
            if (cacheDirs != null && cacheDirs.length > 0) {
                for (File file : cacheDirs) {
                    // getExternalCacheDirs can hold null entries for storage that is not mounted,
                    // so those are skipped.
                    if (file != null && file.getParentFile().exists()) {
                        cacheDir = file.getAbsolutePath();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        return cacheDir;
    }

    /**
     * Load the size of the cache.
     */
    private void loadCacheSize() {
        final String cacheDir = findCacheDirectory(context);
        if (cacheDir != null) {
            // Runs on a raw thread and walks only the top-level entries of the cache directory,
            // handing each one to calculateSize.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long cacheSize = 0;
                    File[] files = new File(cacheDir).listFiles();

                    if (files != null) {
                        for (File mFile : files) {
                            // Checked between entries, and a cancelled run posts nothing, so the
                            // text is never set from a partial count.
                            if (cancelled) {
                                break;
                            }
                            cacheSize += calculateSize(mFile);
                        }

                        if (!cancelled) {
                            Message msg = new Message();
                            Bundle data = new Bundle(1);
                            data.putLong("cacheSize", cacheSize);
                            msg.setData(data);
                            msg.what = 0;
                            // The target is set explicitly so sendToTarget queues the total on
                            // cacheHandler. For example, files of 1024 and 2048 bytes give 3072,
                            // which is then shown through formatFileSize.
                            msg.setTarget(cacheHandler);
                            msg.sendToTarget();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Sums file lengths recursively under target. A directory adds only its contents, and one
     * whose listFiles returns null counts as zero. Once cancelled is set, each call returns 0, so
     * the total stops growing.
     */
    private long calculateSize(File target) {
        long size = 0;
        if (!cancelled) {
            if (target.isDirectory()) {
                File[] files = target.listFiles();
                if (files != null) {
                    for (File mFile : files) {
                        size += calculateSize(mFile);
                    }
                }
            } else {
                size = target.length();
            }
        }
        return size;
    }

    /**
     * Clear all files from the cache.
     */
    private void clearCache() {
        String cacheDir = findCacheDirectory(context);

        if (cacheDir != null) {
            // The directory is the task's single parameter, read as params[0] in doInBackground.
            new ClearCacheTask().execute(cacheDir);
        }
    }



    /**
     * An AsyncTask that shows a progress dialog on the UI thread, deletes on a worker thread, then
     * shows a completion message and starts a new size count back on the UI thread.
     */
    private class ClearCacheTask extends AsyncTask<String, Integer, Void> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("清理中...");
            DialogUtils.showIfActive(dialog, context);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Deletion waits 500 ms, with the progress dialog already showing.
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // Only the children are deleted; the cache directory itself stays.
            File[] files = new File(params[0]).listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Switches the dialog to the done message and lets it finish on its own; the field is
            // cleared because each task shows one dialog.
            dialog.setMessage("清理完成").finishInBackground();
            dialog = null;

            // Recounts so the text shows what remains, which can be more than zero if deletion was
            // cancelled or a delete failed.
            loadCacheSize();
        }

        /**
         * Deletes depth-first: a file is deleted at once, and a directory is emptied before its
         * own delete, since File.delete fails on a non-empty directory. If cancelled partway, it
         * returns and leaves the directory itself in place.
         */
        private void deleteRecursively(File target) {
            if (target.isFile()) {
                target.delete();
            } else {
                File[] files = target.listFiles();

                if (files != null) {
                    for (File file : files) {
                        if (cancelled) {
                            return;
                        }

                        if (file.isDirectory()) {
                            deleteRecursively(file);
                        } else {
                            file.delete();
                        }
                    }
                }

                target.delete();
            }
        }
    }
}
