/*
 * Refreshes splash-screen data on the IntentService worker thread. Each intent deletes all adverts
 * and expired deliveries, asks the start-page API for splash entries when the last fetch was not
 * today, then starts a download task for every splash image not yet downloaded. start applies the
 * same once-per-day test before launching the service, and fetchSplashInfo checks it again when
 * the intent is handled. The fetch result goes to SplashFetchListener.
 */
package com.gavin.memedia.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.gavin.memedia.db.AdvertCleaner;
import com.gavin.memedia.db.AdvertDeliveryDb;
import com.gavin.memedia.db.SplashImageDao;
import com.gavin.memedia.http.api.StartPageApi;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.http.download.SplashImageDownloadTask;
import com.gavin.memedia.model.SplashImage;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.log.Logger;

import java.util.List;

public class FetchSplashImagesService extends IntentService {
    /**
     * Stores the time of the last start-page fetch; 0, the default, means no fetch is recorded.
     */
    private static final String PREF_KEY_START_PAGE_TIME = "get_start_page_time";
    private Context context;

    public FetchSplashImagesService() {
        super("FetchSplashImagesService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This cleanup runs for every intent, whether or not a fetch is due today.
        AdvertCleaner.deleteAllAdverts(context);
        AdvertDeliveryDb.cleanExpiredDeliveries(context);
        fetchSplashInfo();
        downloadSplashImages();
    }

    /**
     * Start fetching only when:
     * <ul>
     * <li>First fetch operation must be performed.</li>
     * <li>Last fetch time is not in the same day of the {@link System#currentTimeMillis()}.</li>
     * </ul>
     */
    public static void start(Context context) {
        long lastFetchTime = PreferencesHelper.getValue(context, PREF_KEY_START_PAGE_TIME, 0L);
        long now = System.currentTimeMillis();

        if (lastFetchTime == 0 || !CommonUtils.isSameDay(lastFetchTime, now)) {
            context.startService(new Intent(context, FetchSplashImagesService.class));
        }
    }

    private void fetchSplashInfo() {
        long lastFetchTime = PreferencesHelper.getValue(this, PREF_KEY_START_PAGE_TIME, 0L);
        long now = System.currentTimeMillis();

        // Checked again here, since the service can receive intents that did not come through
        // start.
        if (lastFetchTime == 0 || !CommonUtils.isSameDay(lastFetchTime, now)) {
            StartPageApi api = new StartPageApi(this);
            // The result of the start-page request is handled by SplashFetchListener.
            api.setListener(new SplashFetchListener(this));
            api.loadStartPages();
        }
    }

    private void downloadSplashImages() {
        List<SplashImage> images = SplashImageDao.getUndownloadedSplashImages();
        // A null list starts no downloads; each image gets its own task.
        if (images != null) {
            for (SplashImage image : images) {
                try {
                    // Each task is built with a null argument and started at once; a failure for
                    // one image is logged and the loop moves on to the next.
                    new SplashImageDownloadTask(DownloadPaths.getSplashDir(this), null, this, image.mImageUrl, image).start();
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }
        }
    }
}
