/*
 * Downloads the files of favorite advert deliveries through one DownloadQueue that lasts as long
 * as the service instance: preview image, blur image, video, and the H5 page from the BaikeRule. A
 * start command either handles a cancel, or records daily traffic statistics and then acts on the
 * network state. A cancel passes the matching delivery to the queue and stops the service if
 * nothing is running. When online, the service enqueues a task for every missing favorite file and
 * starts pending work; when offline, it cancels running tasks or stops. The queue calls
 * onAllTasksDone to stop the service. Preferences keep the time and byte count of the last report,
 * so each new day reports the increase since then.
 */
package com.gavin.memedia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.gavin.memedia.db.AdvertDeliveryDb;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.http.download.DownloadQueue;
import com.gavin.memedia.http.download.FavoriteBlurImageDownloadTask;
import com.gavin.memedia.http.download.FavoriteH5DownloadTask;
import com.gavin.memedia.http.download.FavoritePreviewDownloadTask;
import com.gavin.memedia.http.download.FavoriteVideoDownloadTask;
import com.gavin.memedia.model.AdvertDelivery;
import com.gavin.memedia.model.AdvertDeliveryContent;
import com.gavin.memedia.model.BaikeRule;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.log.Logger;

import java.util.List;

public class FavoriteDownloadService extends Service implements DownloadQueue.QueueIdleListener {
    private static final String TAG = FavoriteDownloadService.class.getSimpleName();
    public static final String ACTION_CANCEL_DOWNLOAD = "action_cancel_download";

    /**
     * Preference keys for the time and app byte count of the last traffic report.
     */
    public static String PREF_LAST_TRAFFIC_TIME = "last_traffic_statistical_time";
    public static String PREF_LAST_TRAFFIC = "last_traffic_statistical";

    private DownloadQueue downloader;
    /**
     * Holds this service; it is passed to each download task.
     */
    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        if (downloader == null) {
            downloader = new DownloadQueue(this);
            downloader.setListener(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL_DOWNLOAD.equals(intent.getAction())) {
            // The key comes from the plain deliveryKey extra; -1 means it was absent and no cancel
            // is made.
            int deliverykey = intent.getIntExtra("deliveryKey", -1);
            if (deliverykey != -1) {
                Logger.d("Cacnel task:" + deliverykey);
                AdvertDelivery delivery = new Select().from(AdvertDelivery.class).where("deliveryKey=?", deliverykey).executeSingle();
                if (delivery != null) {
                    downloader.onDeliveryChanged(delivery);
                }
            }
            // When a task is still running the service stays up, and onAllTasksDone stops it
            // later.
            if (!downloader.hasRunning()) {
                Logger.d("after cancel:no task is downloading,so stop self");
                stopSelf();
            }
        } else {

            // Runs before the online check, so traffic is reported even while offline.
            reportTrafficStatistics();

            if (DownloadPaths.isOnline(this)) {
                startPendingDownloads();
            } else {
                if (downloader.hasRunning()) {
                    Logger.d(TAG, "stop all downloadtask");
                    // The service is not stopped here; it keeps running after cancelling.
                    downloader.cancelAll();
                } else {
                    Logger.d("no task is downloading,so stop self");
                    stopSelf();
                }
            }
        }

        // Sticky, so a restart delivers a null intent, which takes this non-cancel path.
        return START_STICKY;
    }

    private void startPendingDownloads() {
        // A null result skips enqueuing, but the hasWork check below still runs and can stop the
        // service.
        List<AdvertDelivery> deliveries = AdvertDeliveryDb.getFavoriteDeliveries();
        if (deliveries != null) {
            for (AdvertDelivery delivery : deliveries) {
                downloadDelivery(delivery);
            }
        } else {
            Logger.d("no favorite task need to download");
        }

        if (downloader.hasWork()) {
            downloader.startPending();
        } else {
            Logger.d("no pending or going task,so stop selft");
            stopSelf();
        }
    }

    private void downloadDelivery(AdvertDelivery delivery) {
        List<AdvertDeliveryContent> contents = AdvertDeliveryDb.getContents(delivery);
        if (contents != null) {
            // Each content is checked on its own, and only contentType 1 gets image and video
            // tasks.
            for (AdvertDeliveryContent content : contents) {

                // An exception for one content is logged, and the remaining contents and the baike
                // rule are still handled.
                try {

                    //preview download
                    if (content.contentType == 1 &&
                            !content.isPreviewImageFavoriteDownloaded()) {
                        FavoritePreviewDownloadTask task = new FavoritePreviewDownloadTask(downloader,context,content);
                        downloader.enqueue(task);
                    }

                    //blur image download
                    if (content.contentType == 1
                            && !TextUtils.isEmpty(content.blurImageUrl)
                            && !content.isBlurImageFavoriteDownloaded()) {
                        FavoriteBlurImageDownloadTask task = new FavoriteBlurImageDownloadTask(downloader,context,content);
                        downloader.enqueue(task);
                    }

                    //video download
                    if (content.contentType == 1 &&
                            !content.isVideoFavoriteDownloaded()) {
                        FavoriteVideoDownloadTask task = new FavoriteVideoDownloadTask(downloader,context,content);
                        // The task has already saved status 3; the in-memory object is set to
                        // match before the task is queued.
                        content.videoFavoriteDownloadStatus = 3;
                        downloader.enqueue(task);
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        }

        //baikegz download
        BaikeRule baikeRule = AdvertDeliveryDb.getBaikeRule(delivery);
        // Checked once per delivery, even when the delivery has no contents.
        if (baikeRule != null) {
            try {
                if (!baikeRule.isH5FavoriteDownloaded()) {
                    FavoriteH5DownloadTask task = new FavoriteH5DownloadTask(downloader,context, baikeRule);
                    downloader.enqueue(task);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "FavoriteDownloadService onDestroy......");
    }

    @Override
    public void onAllTasksDone() {
        Logger.trace();
        stopSelf();
    }

    private void reportTrafficStatistics() {
        long lastTime = PreferencesHelper.getValue(this, PREF_LAST_TRAFFIC_TIME, -1L);
        long currentTraffic = AppUtils.getAppTrafficBytes(this);
        // -1 means no baseline exists yet; the baseline is stored without any report.
        if (lastTime == -1L) {
            // it's first time to start favorite download,
            // so there no need to report for it's just begin to set value.
            PreferencesHelper.putValue(this, PREF_LAST_TRAFFIC_TIME, System.currentTimeMillis());
            PreferencesHelper.putValue(this, PREF_LAST_TRAFFIC, currentTraffic);
        } else if (!CommonUtils.isSameDay(lastTime, System.currentTimeMillis()) && currentTraffic > -1) {
            long lastTraffic = PreferencesHelper.getValue(this, PREF_LAST_TRAFFIC, 0L);
            // With a last count of 1000 and a current count of 1500, 500 is reported; if the
            // counter has fallen to 800, the whole 800 is reported as the increase.
            long increaseTraffic = currentTraffic <= lastTraffic ? currentTraffic : currentTraffic - lastTraffic;
            UserActionReporter.getInstance(this).reportEvent30000104("" + increaseTraffic);
            // Moves the baseline to now, so the next report covers only traffic after this point.
            PreferencesHelper.putValue(this, PREF_LAST_TRAFFIC_TIME, System.currentTimeMillis());
            PreferencesHelper.putValue(this, PREF_LAST_TRAFFIC, currentTraffic);
        }
    }
}
