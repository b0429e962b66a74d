package com.gavin.memedia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gavin.memedia.http.request.InstallReportRequest;
import com.gavin.memedia.service.CommitUserActionService;
import com.gavin.memedia.util.ConditionChecker;
import com.gavin.memedia.util.DeviceUtils;
import com.gavin.memedia.util.PrefUtils;
import com.gavin.memedia.util.log.Logger;

/**
 * Counts unlocks per day, and on unlock may report the install, request a user-action commit, and
 * record whether an IMSI has been read.
 */
public class UnlockScreenReceiver extends BroadcastReceiver {
	
	private static final String UNLOCK_SCREEN_TIME = "unlock_screen_time";
	private static final String UNLOCK_SCREEN_COUNT_TODAY = "unlock_screen_count_today";
	private static final String IMSI_HAS_READ = "imsi_has_readed";
	
	private static final String TAG = UnlockScreenReceiver.class.getSimpleName();
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	long currentTime = System.currentTimeMillis();
    	// The previous time must be read before it is overwritten, because the same-day test below
    	// needs it.
    	long lastUnlockTime = PrefUtils.getLong(context, UNLOCK_SCREEN_TIME, 0L);
    	PrefUtils.putLong(context, UNLOCK_SCREEN_TIME, currentTime);
    	
    	//Get unlock screen count; if date is changed, reset unlock count today.
    	int count = PrefUtils.getInt(context, UNLOCK_SCREEN_COUNT_TODAY, 0);
    	boolean sameDay = DeviceUtils.isSameDay(lastUnlockTime, currentTime);
    	// The first unlock on a new day restarts the count at 1.
    	count = !sameDay ? 1 : ++count;
    	Logger.debug(TAG, "unlockScreenCountToday="+count);
    	PrefUtils.putInt(context, UNLOCK_SCREEN_COUNT_TODAY, count);
    	
    	Context appContext = context.getApplicationContext();
    	// Runs after the count is saved, so the current unlock counts toward the threshold of 3.
    	commitAppInstallIfNeeded(appContext);
    	
    	// Commit user action and get advert list
    	commitUserActionIfNeeded(context);
    	
    	boolean readed = PrefUtils.getBoolean(context, IMSI_HAS_READ, false);
    	Logger.print("imsiHasRead:"+readed);
    	// The flag is set only after a non-empty IMSI is read, so an empty read is retried on the
    	// next unlock.
    	if (!readed) {
    		String imsi = DeviceUtils.getImsi(context);
    		Logger.print(imsi);
    		if (!TextUtils.isEmpty(imsi)) {
    			PrefUtils.putBoolean(context, IMSI_HAS_READ, true);
    		}
		}
    }

    private int getUnlockCountToday(Context context) {
    	return PrefUtils.getInt(context, UNLOCK_SCREEN_COUNT_TODAY, 0);
    }
    
    private void commitAppInstallIfNeeded(Context appContext) {
		boolean ret = ConditionChecker.canCommit(appContext);
		if (ret) {
			long lastCommitInstallTime = PrefUtils.getLong(appContext, 
					"has_submmit_install_app_time", 0L);
			long currentTime = System.currentTimeMillis();
			boolean sameDay = DeviceUtils.isSameDay(lastCommitInstallTime, currentTime);
			if (!sameDay) {
				int count = getUnlockCountToday(appContext);
				// Unlike the call path, the install report here also needs at least 3 unlocks
				// today.
				if (count >= 3) {
					Logger.debug(TAG, "commit app install");
					new InstallReportRequest(appContext).commit();
				}
			} else {
				Logger.debug(TAG, "no need to commit app install");
			}
		}
    }
    
    private void commitUserActionIfNeeded(Context context) {
		boolean conditionOk = ConditionChecker.canCommit(context);
		if (conditionOk) { 
			boolean inHidePeriod = CallReceiver.isInHidePeriod(context);
			// Nothing is requested while the user is still in the call hide period.
			if (inHidePeriod) {
				Logger.debug(TAG, "In hide video period.");
			} else {
				final String key = "get_new_advert_time_key";
				long lastTime = PrefUtils.getLong(context, key, 0L);
				boolean sameDay = DeviceUtils.isSameDay(lastTime, System
						.currentTimeMillis());
				// At most one request per day, based on a time this method reads but does not
				// write.
				if (!sameDay) {
					Logger.debug(TAG, "Commit user action and get advert list.");
					Intent intent = new Intent(context, CommitUserActionService.class);
					// The service is told to commit without its limit and to refresh the advert
					// list.
					intent.putExtra("com.gavin.memedia.extra_commit_with_limit", false);
					intent.putExtra("EXTRA_UPDATE_ADVERT_LIST", true);
					context.startService(intent);
				}
			}
		}
    }
    
}
