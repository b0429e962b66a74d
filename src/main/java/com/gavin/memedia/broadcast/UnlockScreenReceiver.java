/*
 * Counts today's screen unlocks on each broadcast received, and may send a daily install report
 * and a daily request for user actions and adverts. The last unlock time and today's count live in
 * preferences and feed the install report, which waits for at least three unlocks in a day. The
 * advert request is held back while CallReceiver reports a hide period. The receiver also tries to
 * read the IMSI until a non-empty one has been seen.
 */
package com.gavin.memedia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gavin.memedia.http.api.UserActionCommit;
import com.gavin.memedia.service.CommitUserActionService;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.log.Logger;

public class UnlockScreenReceiver extends BroadcastReceiver {
	
	private static final String UNLOCK_SCREEN_TIME = "unlock_screen_time";
	private static final String UNLOCK_SCREEN_COUNT_TODAY = "unlock_screen_count_today";
	private static final String IMSI_HAS_READ = "imsi_has_readed";
	
	private static final String TAG = UnlockScreenReceiver.class.getSimpleName();
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	long currentTime = System.currentTimeMillis();
    	long lastUnlockTime = PreferencesHelper.getValue(context, UNLOCK_SCREEN_TIME, 0L);
    	// The new time is written before the comparison below, so lastUnlockTime must be read
    	// before this write.
    	PreferencesHelper.putValue(context, UNLOCK_SCREEN_TIME, currentTime);
    	
    	//Get unlock screen count; if date is changed, reset unlock count today.
    	int count = PreferencesHelper.getValue(context, UNLOCK_SCREEN_COUNT_TODAY, 0);
    	boolean sameDay = CommonUtils.isSameDay(lastUnlockTime, currentTime);
    	// Example: a stored count of 7 from yesterday becomes 1 today, and a second unlock the
    	// same day makes it 2.
    	count = !sameDay ? 1 : ++count;
    	Logger.debug(TAG, "unlockScreenCountToday="+count);
    	PreferencesHelper.putValue(context, UNLOCK_SCREEN_COUNT_TODAY, count);
    	
    	Context appContext = context.getApplicationContext();
    	// The install report uses the application context, while the advert request below uses the
    	// receiver's own context.
    	commitAppInstallIfNeeded(appContext);
    	
    	// Commit user action and get advert list
    	commitUserActionIfNeeded(context);
    	
    	boolean readed = PreferencesHelper.getValue(context, IMSI_HAS_READ, false);
    	Logger.print("imsiHasRead:"+readed);
    	if (!readed) {
    		String imsi = CommonUtils.getImsi(context);
    		Logger.print(imsi);
    		if (!TextUtils.isEmpty(imsi)) {
    			// The flag is set only once a non-empty IMSI comes back, so the read repeats on
    			// later unlocks until then.
    			PreferencesHelper.putValue(context, IMSI_HAS_READ, true);
    		}
		}
    }

    private int getUnlockCountToday(Context context) {
    	return PreferencesHelper.getValue(context, UNLOCK_SCREEN_COUNT_TODAY, 0);
    }
    
    private void commitAppInstallIfNeeded(Context appContext) {
		boolean ret = CommonUtils.isAnyNetworkConnected(appContext);
		if (ret) {
			long lastCommitInstallTime = PreferencesHelper.getValue(appContext, 
					"has_submmit_install_app_time", 0L);
			long currentTime = System.currentTimeMillis();
			boolean sameDay = CommonUtils.isSameDay(lastCommitInstallTime, currentTime);
			// Unlike the version in CallReceiver, a new day alone is not enough: the report waits
			// for the third unlock of the day. The stored time is shared with CallReceiver, so a
			// report from either covers the day.
			if (!sameDay) {
				int count = getUnlockCountToday(appContext);
				if (count >= 3) {
					Logger.debug(TAG, "commit app install");
					new UserActionCommit(appContext).submitPosition();
					PreferencesHelper.putValue(appContext, "has_submmit_install_app_time", currentTime);
				}
			} else {
				Logger.debug(TAG, "no need to commit app install");
			}
		}
    }
    
    private void commitUserActionIfNeeded(Context context) {
		boolean conditionOk = CommonUtils.isAnyNetworkConnected(context);
		if (conditionOk) { 
			boolean inHidePeriod = CallReceiver.isInHidePeriod(context);
			if (inHidePeriod) {
				Logger.debug(TAG, "In hide video period.");
			} else {
				final String key = "get_new_advert_time_key";
				long lastTime = PreferencesHelper.getValue(context, key, 0L);
				boolean sameDay = CommonUtils.isSameDay(lastTime, System
						.currentTimeMillis());
				// At most one request per day, based on the time written below.
				if (!sameDay) {
					Logger.debug(TAG, "Commit user action and get advert list.");
					Intent intent = new Intent(context, CommitUserActionService.class);
					// The time is stored as soon as the service is started, so this counts as
					// today's request whatever the service then does.
					intent.putExtra("com.gavin.memedia.extra_commit_with_limit", false);
					intent.putExtra("EXTRA_UPDATE_ADVERT_LIST", true);
					context.startService(intent);
					PreferencesHelper.putValue(context, key, System.currentTimeMillis());
				}
			}
		}
    }
    
}
