/*
 * Runs a sticky service that, on every start, first reports the app's daily traffic and then
 * manages advert downloads. On Wi-Fi it queues four kinds of pending items from AdvertDao into a
 * DownloadManager and starts them. Off Wi-Fi it cancels running downloads, or stops itself when
 * none are running. It also stops when nothing is pending and nothing is running, or when the
 * download queue reports that all tasks are done. The two traffic preference keys hold the time
 * and the byte total of the last recorded traffic value.
 */
package com.gavin.memedia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gavin.memedia.db.AdvertDao;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.download.DownloadManager;
import com.gavin.memedia.http.download.DownloadQueue;
import com.gavin.memedia.model.AdvertContent;
import com.gavin.memedia.model.AdvertOnlineContent;
import com.gavin.memedia.model.AdvertVideoPreview;
import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.log.Logger;

import java.util.List;

public class DownloadService extends Service implements DownloadQueue.QueueIdleListener {
    private static final String TAG = DownloadService.class.getSimpleName();
    public static String LAST_TRAFFIC_STATISTICAL_TIME_KEY = "last_traffic_statistical_time";
    public static String LAST_TRAFFIC_STATISTICAL_KEY = "last_traffic_statistical";
    private DownloadManager downloadManager;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The guard keeps one manager for the life of the service; the manager's queue calls back
        // onAllTasksDone.
        if (downloadManager == null) {
            downloadManager = new DownloadManager(this);
            downloadManager.setListener(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        reportTraffic();

        // 必须使用wifi才开始下载
        boolean isUseWifiConnected = CommonUtils.isWifiConnected(this);
        if (isUseWifiConnected) {
            queueDownloadTasks();
        } else {
            // When tasks were running they are cancelled, but the service is not stopped on this
            // path.
            if (downloadManager.hasRunning()) {
                Logger.info(TAG, "stop all downloadtask");
                downloadManager.cancelAll();
            } else {
                stopSelf();
            }
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "DownloadService onDestroy......");
    }

    /**
     * A null or empty list counts as nothing pending. Online videos have their status set to 2 and
     * saved, and each matching Favorite is updated to the same status.
     */
    private void queueDownloadTasks() {
        boolean hasContent = false;
        boolean hasPreview = false;
        boolean hasOnlineContent = false;
        boolean hasOnlineVideo = false;

        List<AdvertContent> contents = AdvertDao.queryPendingContents(this);
        List<AdvertVideoPreview> previews = AdvertDao.queryPendingPreviews(this);
        List<AdvertOnlineContent> onlineCovers = AdvertDao.queryPendingOnlineCovers();
        List<AdvertOnlineContent> onlineVideos = AdvertDao.queryPendingOnlineVideos();

        if (contents != null && !contents.isEmpty()) {
            hasContent = true;
        }
        if (previews != null && !previews.isEmpty()) {
            hasPreview = true;
        }
        if (onlineCovers != null && !onlineCovers.isEmpty()) {
            hasOnlineContent = true;
        }
        if (onlineVideos != null && !onlineVideos.isEmpty()) {
            hasOnlineVideo = true;
        }

        // Pending online covers count like any other kind. They are queued whenever they are
        // pending.
        if (!hasContent && !hasPreview && !hasOnlineContent && !hasOnlineVideo) {
            // With nothing new to queue, the service stays alive only while earlier tasks are
            // still running.
            if (!downloadManager.hasRunning()) {
                stopSelf();
            }
        } else {
            if (hasContent) {
                Logger.info(TAG, "视频下载任务：" + contents);
                for (int i = 0; i < contents.size(); i++) {
                    downloadManager.addVideoTask(contents.get(i));
                }
            }

            if (hasPreview) {
                Logger.info(TAG, "视频预览图下载任务：" + previews);
                for (int i = 0; i < previews.size(); i++) {
                    downloadManager.addPreviewTask(previews.get(i));
                }
            }

            if (hasOnlineContent) {
                Logger.info(TAG, "在线视频预览图下载任务：" + onlineCovers);
                for (AdvertOnlineContent o : onlineCovers) {
                    downloadManager.addOnlineCoverTask(o);
                    // Each cover row is saved right after it is handed to the manager.
                    o.save();
                }
            }

            if (hasOnlineVideo) {
                Logger.info(TAG, "在线视频下载任务：" + onlineVideos);
                for (AdvertOnlineContent o : onlineVideos) {
                    downloadManager.addOnlineVideoTask(o);
                    o.mVideoStatus = 2;
                    o.save();

                    Favorite.updateFavoriteDownloadStatus(getApplicationContext(),
                            o.mAdvertKey,
                            2);
                }
            }

            // 启动下载
            downloadManager.startPending();
        }
    }

    //所有下载完成
    @Override
    public void onAllTasksDone() {
        // Called by the download queue when it becomes idle.
        stopSelf();
    }

    /**
     * The first run only stores a baseline time and total. On a later day it reports the
     * difference and stores new baselines. For example, an old total of 5,000,000 and a new one of
     * 7,500,000 reports 2,500,000. If the total dropped below the stored one, say to 1,000,000,
     * the total itself is reported. A total of -1 reports nothing and keeps the old baseline, so
     * the next start on a later day tries again.
     */
    public void reportTraffic() {
        long lastStatisticalTime = PreferencesHelper.getValue(this,
                LAST_TRAFFIC_STATISTICAL_TIME_KEY,
                -1L);
        long total = AppUtils.getAppTrafficBytes(this);
        if (lastStatisticalTime == -1L) {
            //第一次使用流量统计
            PreferencesHelper.putValue(this, LAST_TRAFFIC_STATISTICAL_TIME_KEY, System.currentTimeMillis());
            PreferencesHelper.putValue(this, LAST_TRAFFIC_STATISTICAL_KEY, total);
        } else if (!CommonUtils.isSameDay(lastStatisticalTime, System.currentTimeMillis())) {
            if (total > -1L) {
                long oldTotal = PreferencesHelper.getValue(this, LAST_TRAFFIC_STATISTICAL_KEY, 0L);
                long trafficValue = total > oldTotal ? total - oldTotal : total;
                UserActionReporter.getInstance(this).reportEvent30000104("" + trafficValue);
                PreferencesHelper.putValue(this, LAST_TRAFFIC_STATISTICAL_TIME_KEY, System.currentTimeMillis());
                PreferencesHelper.putValue(this, LAST_TRAFFIC_STATISTICAL_KEY, total);
            }
        }
    }
}
