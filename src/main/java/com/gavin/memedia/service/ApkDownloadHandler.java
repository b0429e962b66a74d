/*
 * Handles a ranged APK download for DownApkService, reporting progress in the service's
 * notification and ending the service when the transfer finishes. On success it moves
 * service.tempFile to service.apkFile, checks the result with isApkValid and passes it to
 * installApk. A failure on that path, or a failed transfer, calls showDownloadFailed instead. Both
 * outcomes end with stopSelf.
 */
package com.gavin.memedia.service;

import com.gavin.memedia.util.log.Logger;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

class ApkDownloadHandler extends RangeFileAsyncHttpResponseHandler {
    final DownApkService service;

    ApkDownloadHandler(DownApkService service, File file) {
        super(file);
        this.service = service;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        Logger.trace();
        // An existing APK is deleted before the rename. A failed delete is only logged, and the
        // exists() check below then sends the flow to showDownloadFailed.
        if(service.apkFile.exists()) {
            if(!service.apkFile.delete()) Logger.error("Delete file fail. File: " + service.apkFile.getAbsolutePath());
        }
        // Success needs all three: the old file gone, the rename done, and the renamed file
        // passing isApkValid.
        if(!service.apkFile.exists() && service.tempFile.renameTo(service.apkFile) && service.isApkValid(service.apkFile)) {
            service.notificationBuilder.setContentText((CharSequence) "下载完毕");
            service.notificationBuilder.setProgress(0, 0, false);
            service.notificationManager.notify(service.NOTIFICATION_ID, service.notificationBuilder.build());
            service.installApk(service.apkFile);
        } else {
            service.showDownloadFailed();
        }
        // stopSelf runs after either branch, so the service ends whether or not installation
        // starts.
        service.stopSelf();

    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
        // Example: 512 of 2048 bytes gives 25, which updates the notification; 333 of 1000 gives
        // 33, which is skipped. Several callbacks can land on the same multiple of 5, and each one
        // reposts it.
        int progress = (int)((bytesWritten * 1.0f / totalSize) * 100);
        // the notification is only updated in steps of 5 percent
        if(progress%5 != 0) return;
        service.notificationBuilder.setProgress(100, (int)((bytesWritten * 1.0f / totalSize) * 100), false);
        service.notificationBuilder.setContentText((CharSequence) ("正在下载: " + progress + "%"));
        service.notificationManager.notify(service.NOTIFICATION_ID, service.notificationBuilder.build());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        Logger.trace();
        service.showDownloadFailed();
        service.stopSelf();
    }
}
