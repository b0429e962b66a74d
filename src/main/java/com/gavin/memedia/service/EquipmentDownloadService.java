/*
 * Keeps animation resources for the user's equipment on disk, using one DownloadQueue that lasts
 * as long as the service instance. Each start command first passes any cancelled equipment record
 * to the queue. It then enqueues a task for every equipment whose animation files are missing, and
 * either starts pending work or stops the service when the queue has none. The queue calls
 * onAllTasksDone to stop the service, and onDestroy then deletes every entry in the animation
 * folder whose name matches no owned equipment id. start and cancel are the static entry points
 * that send commands.
 */
package com.gavin.memedia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.gavin.memedia.http.UserEquipmentManager;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.http.download.DownloadQueue;
import com.gavin.memedia.http.download.EquipmentAnimDownloadTask;
import com.gavin.memedia.model.UserEquipment;
import com.gavin.memedia.util.FileUtils;
import com.gavin.memedia.util.log.Logger;

import java.io.File;
import java.util.List;

public class EquipmentDownloadService extends Service implements DownloadQueue.QueueIdleListener {
    private static final String TAG = EquipmentDownloadService.class.getSimpleName();

    public static final String ACTION_CANCEL_DOWNLOAD = "action_cancel_equipment_download";
    public static final String EXTRA_CANCEL_ID = "extra_cancel_equipment_download_id";

    /**
     * Created in onCreate and reused by every start command, so tasks queued by earlier commands
     * are still known to it.
     */
    private DownloadQueue downloader;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (downloader == null) {
            downloader = new DownloadQueue(this);
            downloader.setListener(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL_DOWNLOAD.equals(intent.getAction())) {
            // -1 is the default meaning no id was given; such a cancel intent goes straight on to
            // startDownloads.
            long id = intent.getLongExtra(EXTRA_CANCEL_ID, -1);
            if (id != -1) {
                Logger.d("cancel equipment task: " + id);
                // An id with no stored equipment is ignored without logging.
                UserEquipment equipment = new Select().from(UserEquipment.class).where("userEquipmentId=?", id).executeSingle();
                if (equipment != null) {
                    downloader.onEquipmentChanged(equipment);
                }
            }
        }

        // Runs after cancel commands as well as plain starts.
        startDownloads();
        // Sticky, so after a restart the null intent takes the plain start path and rebuilds the
        // queue contents.
        return START_STICKY;
    }

    private void startDownloads() {
        UserEquipmentManager manager = UserEquipmentManager.getInstance(this);
        List<UserEquipment> equipmentList = manager.getEquipments();

        if (equipmentList != null && !equipmentList.isEmpty()) {
            for (int i = 0; i < equipmentList.size(); i++) {
                if (!equipmentList.get(i).isAnimationResExists(this)) {
                    // Marked as not downloaded before its task is queued.
                    equipmentList.get(i).setNotDownloaded();

                    try {
                        EquipmentAnimDownloadTask task = new EquipmentAnimDownloadTask(downloader,this, equipmentList.get(i));
                        downloader.enqueue(task);
                    } catch (Exception e) {
                        Logger.d( "error with add UserEquipmentAnimDownloadTask..");
                    }
                }
            }
        }

        // Stopping here covers the case where nothing is missing, since onAllTasksDone would never
        // be called then.
        if (downloader.hasWork()) {
            downloader.startPending();
        } else {
            // no pending or going download task, so stop the service.
            stopSelf();
        }
    }

    private void deleteUnusedAnimRes() {
        Logger.d( "try to delete un used anim res...");

        UserEquipmentManager manager = UserEquipmentManager.getInstance(this);
        List<UserEquipment> equipments = manager.getEquipments();

        // A null list deletes nothing, while an empty list deletes every entry, because no id
        // matches.
        if (null != equipments) {

            File animDir = new File(DownloadPaths.getEquipmentAnimDir(this));
            if (!animDir.exists() || !animDir.isDirectory()) {
                return;
            }

            File[] files = animDir.listFiles();
            if (files != null && files.length > 0) {

                for (File animFile : files){

                    boolean needDel = true;
                    for (UserEquipment equipment : equipments) {
                        // Names are compared with the decimal id: equipmentId 42 keeps an entry
                        // named 42, but an entry named 42.zip is deleted.
                        if (TextUtils.equals(String.valueOf(equipment.equipmentId), animFile.getName())) {
                            needDel = false;
                            break;
                        }
                    }

                    if (needDel) {
                        Logger.d("detect anim res can delete: " + animFile.getName());
                        // Each entry is passed to deletePath whether it is a file or a folder.
                        FileUtils.deletePath(animFile);
                    }
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "EquipmentDownloadService onDestroy......");
        // Cleanup runs on every destroy, both after the queue reports done and after a start that
        // had no work.
        deleteUnusedAnimRes();
    }

    @Override
    public void onAllTasksDone() {
        stopSelf();
    }

    public static void start(Context context) {
        context.startService(new Intent(context, EquipmentDownloadService.class));
    }

    /**
     * Cancelling goes through onStartCommand, so it also starts the service if it is not running.
     */
    public static void cancel(Context context, long equipmentId) {
        Intent intent = new Intent(context, EquipmentDownloadService.class);
        intent.setAction(ACTION_CANCEL_DOWNLOAD);
        intent.putExtra(EXTRA_CANCEL_ID, equipmentId);
        context.startService(intent);
    }
}
