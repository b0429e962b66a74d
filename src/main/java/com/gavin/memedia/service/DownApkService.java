/*
 * Downloads an update APK in a foreground service and opens the system installer for it.
 * onStartCommand runs shouldStartDownload, which checks storage, the URL extra, any APK already on
 * disk and the network, and stores downloadUrl, apkFile and tempFile; if it returns false the
 * service stops. Otherwise, when no download is under way, startDownload shows a progress
 * notification and passes tempFile to ApkDownloadHandler through the shared AsyncHttpClient. An
 * APK already on disk is installed only when its package name matches this app and its signing set
 * equals the installed one; otherwise it is deleted and fetched again.
 */
package com.gavin.memedia.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.gavin.memedia.R;
import com.gavin.memedia.http.MMHttpClient;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;
import com.loopj.android.http.AsyncHttpClient;

import android.content.pm.Signature;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class DownApkService extends Service {
    public static final String EXTRA_NEW_VERSION_URL = "com.gavin.memedia.new_version_url";

    private String downloadUrl;
    /**
     * One notification id is shared by startForeground, the failure notice and the cancel in
     * onDestroy, so each replaces or removes the same notification.
     */
    int NOTIFICATION_ID = 1083;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Keeps a second start command from starting a parallel download; it is cleared only in
     * onDestroy.
     */
    private boolean downloading = false;

    File apkFile;
    File tempFile;
    private final AsyncHttpClient httpClient = MMHttpClient.newAsyncClient();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean shouldDownload = shouldStartDownload(intent);
        if (!shouldDownload) {
            stopSelf();
        } else {
            if (!downloading) {
                downloading = true;
                startDownload(downloadUrl);
            }
        }

        // Not sticky, so the system does not restart the service with a null intent after killing
        // it.
        return START_NOT_STICKY;
    }

    private boolean shouldStartDownload(Intent intent) {
        if (intent == null) {
            return false;
        }

        // Checked first because both apkFile and tempFile live under the external storage root.
        if (!isExternalStorageMounted()) {
            ToastUtils.showShortToast(DownApkService.this, "外部存储不可用，无法更新版本");
            return false;
        }

        String url = intent.getStringExtra(EXTRA_NEW_VERSION_URL);
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(DownApkService.this, "抱歉，更新失败");
            return false;
        }

        // To save states.
        downloadUrl = url;

        // A URL whose path is /dl/app.apk gives app.apk; a query string stays part of the name,
        // because URL.getFile returns the path plus the query.
        String fileName = fileNameFromUrl(downloadUrl);
        if (fileName == null) {
            return false;
        }

        apkFile = new File(DownloadPaths.getExternalStorageRoot(), fileName);
        // The partial download is kept under the name plus .dl, for example app.apk.dl, apart from
        // the final file name.
        tempFile = new File(DownloadPaths.getExternalStorageRoot(), fileName + ".dl");

        if (apkFile.exists()) {
            // A valid file already on disk is installed at once, and false stops the service
            // without any network use.
            if (isApkValid(apkFile)) {
                installApk(apkFile);
                return false;
            }

            // A failed delete is only logged; the check goes on and a download can still start.
            boolean deleted = apkFile.delete();
            if (!deleted) {
                Logger.e("Delete file fail. File: " + apkFile.getAbsolutePath());
            }
        }

        // Checked last, so an existing valid APK can be installed while offline.
        if (!CommonUtils.isAnyNetworkConnected(this)) {
            ToastUtils.showShortToast(DownApkService.this, R.string.ni_network_error);
            return false;
        }

        return true;
    }

    private String fileNameFromUrl(String url) {
        String result = null;
        try {
            URL downloadURL = new URL(url);
            File file = new File(downloadURL.getFile());
            result = file.getName();
        } catch (MalformedURLException e) {
            Logger.e("url error. url=" + url);
            Logger.exception(e);
        }

        return result;
    }

    private void startDownload(String url) {

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle("看看有钱版本更新")
                .setContentText("正在下载").setSmallIcon(R.drawable.ic_launcher);
        // A determinate bar from 0 to 100, shown before any bytes arrive.
        notificationBuilder.setProgress(100, 0, false);
        startForeground(NOTIFICATION_ID, notificationBuilder.build());

        if (tempFile.exists()) {
            Logger.d("Continue download update apk file.");
        } else {
            Logger.d("Start download update apk file.");
        }

        httpClient.get(url, new ApkDownloadHandler(this, tempFile));
    }

    final void showDownloadFailed() {
        // Passing false leaves the notification in place so that it can be rewritten as a failure
        // notice under the same id.
        stopForeground(false);
        notificationBuilder.setContentText("下载失败");
        // Zero max and progress remove the progress bar from the notification.
        notificationBuilder.setProgress(0, 0, false);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    public boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    void installApk(File file) {
        // Install file
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required because the activity is started from a service context, which has no task of
        // its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + file.toString()),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    boolean isApkValid(File file) {
        PackageManager pm = this.getPackageManager();
        // GET_SIGNATURES is needed so that pi.signatures is filled in; pi is null when the archive
        // cannot be parsed.
        PackageInfo pi = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
        if (pi == null || !getPackageName().equals(pi.packageName)) {
            return false;
        }
        try {
            // Compares against the signatures of the app installed now.
            PackageInfo current = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return sameSignatures(current.signatures, pi.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.exception(e);
            return false;
        }
    }

    private static boolean sameSignatures(Signature[] expected, Signature[] actual) {
        if (expected == null || actual == null || expected.length == 0 || actual.length == 0) {
            return false;
        }
        // Set comparison ignores order and duplicates: {A,B} matches {B,A}, but {A} does not match
        // {A,B}; null or empty arrays always fail.
        return new HashSet<>(Arrays.asList(expected)).equals(new HashSet<>(Arrays.asList(actual)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationManager != null) {
            // Removes the notification, including any failure notice still shown.
            notificationManager.cancel(NOTIFICATION_ID);
        }
        downloading = false;
    }
}
