/*
 * Reports stored video and reward exposure counts from days other than today, and removes the
 * reported rows. onStartCommand runs reportExposures once while the running flag is clear. That
 * method selects rows whose date differs from CommonUtils.getCurrentDate(), turns each list into a
 * comma-separated key|times string, sends it through UserActionReporter, then stops the service,
 * and onDestroy clears the flag. Each row is deleted while its string is built, before the report
 * call is made.
 */
package com.gavin.memedia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.model.RewardExposure;
import com.gavin.memedia.model.VideoExposure;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.log.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposureService extends Service {
    /**
     * Blocks a second pass while the service is alive; reset only in onDestroy.
     */
    private boolean running = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.trace();
        if (!running) {
            running = true;
            // Runs synchronously on the main thread that delivers onStartCommand.
            reportExposures();
        }
        return START_NOT_STICKY;
    }

    private void reportExposures() {
        String date = CommonUtils.getCurrentDate();
        Logger.d("date:" + date);
        // Only rows whose date differs from today are selected, so today's rows remain for a later
        // run.
        List<VideoExposure> videoExposures =
                new Select().from(VideoExposure.class).where("date!=?", date).execute();
        //report videoExposure
        if(videoExposures != null && videoExposures.size() > 0) {
            String videoExposureString = buildVideoExposureString(videoExposures);
            Logger.d("videoExposureString:" + videoExposureString);
            UserActionReporter.getInstance(getApplicationContext()).reportEvent20000367(videoExposureString);
        }else{
            Logger.d("no found videoExposure datas.");
        }

        List<RewardExposure> rewardExposures =
                new Select().from(RewardExposure.class).where("date!=?", date).execute();
        //report rewardExposure
        if(rewardExposures != null && rewardExposures.size() > 0) {
            String rewardExposureString = buildRewardExposureString(rewardExposures);
            Logger.d("rewardExposureString:" + rewardExposureString);
            UserActionReporter.getInstance(getApplicationContext()).reportEvent20000366(rewardExposureString);
        }else{
            Logger.d("no found rewardExposure datas.");
        }

        // The service lives for one pass only; stopSelf leads to onDestroy, which clears running.
        stopSelf();
    }

    private String buildVideoExposureString(List<VideoExposure> exposures) {
        String exposure = "";
        for(VideoExposure e: exposures) {
            // Rows with advert keys 5 and 9 and counts 2 and 1 build 5|2,9|1, which the trim below
            // turns into 5|2,9|1 without the trailing comma.
            exposure += (e.advertKey + "|" + e.times);
            exposure += ",";
            // The row is removed as soon as it is read, so it is already gone when the string is
            // reported.
            e.delete();
        }
        // Guards the trim, so an empty list returns an empty string instead of failing on
        // substring.
        if(!TextUtils.isEmpty(exposure)){
            exposure = exposure.substring(0, exposure.length() -1);
        }
        return exposure;
    }

    private String buildRewardExposureString(List<RewardExposure> exposures) {
        String exposure = "";
        for(RewardExposure e: exposures) {
            // Same key|times format as the video string, for example 7|3,8|1 for two reward rows.
            exposure += (e.rewardKey + "|" + e.times);
            exposure += ",";
            e.delete();
        }
        if(!TextUtils.isEmpty(exposure)){
            exposure = exposure.substring(0, exposure.length() -1);
        }
        return exposure;
    }

    private JSONObject buildVideoExposureJson(List<VideoExposure> exposures) throws JSONException {
        JSONObject videoExposureJson = new JSONObject();
        for(int i=0; i<exposures.size(); i++) {
            VideoExposure e = exposures.get(i);
            int advertKey = e.advertKey;
            int times = e.times;
            // Maps the advert key as a string to its count, for example {"12":3}; a repeated key
            // keeps the last count seen, and each row is deleted as it is read.
            videoExposureJson.put("" + advertKey, times);
            e.delete();
        }
        return videoExposureJson;
    }

    private JSONObject buildRewardExposureJson(List<RewardExposure> exposures) throws JSONException {
        JSONObject rewardExposureJson = new JSONObject();
        for(int i=0; i<exposures.size(); i++) {
            RewardExposure e = exposures.get(i);
            long rewardKey = e.rewardKey;
            int times = e.times;
            // Same mapping keyed by reward key; a repeated key overwrites the earlier count.
            rewardExposureJson.put("" + rewardKey, times);
            e.delete();
        }
        return rewardExposureJson;
    }

    public static void start(Context context) {
        context.startService(new Intent(context, ExposureService.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the next start command report again.
        running = false;
    }
}
