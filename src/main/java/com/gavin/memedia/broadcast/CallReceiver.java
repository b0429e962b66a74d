/*
 * Turns phone call events into start and end signals for CallingVideoService, gated by limits kept
 * in shared preferences. Each call callback runs checkCallLimits, which counts events, tracks day
 * changes and moves the interval counter. Only on a pass does it send calling state 1 (incoming),
 * 2 (outgoing) or 3 (ended). For a user who has never logged in and has no username, no signal is
 * sent until both the call counter and the day counter reach their configured limits; meanwhile an
 * ended call can post one reminder notification a day. Ends and misses also send an install report
 * at most once a day, and the static helpers let other receivers ask whether the hide period is
 * active.
 */
package com.gavin.memedia.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.gavin.memedia.R;
import com.gavin.memedia.config.AppConfig;
import com.gavin.memedia.http.ApiClient;
import com.gavin.memedia.http.api.UserActionCommit;
import com.gavin.memedia.push.notification.NotificationFactory;
import com.gavin.memedia.service.CallingVideoService;
import com.gavin.memedia.util.ActivityTracker;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CallNotifier;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.PhoneNumberUtils;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.log.Logger;

import java.util.Date;

public class CallReceiver extends CallStateReceiver {

    /**
     * These keys are public so other code can use them; this class only reads HAS_BEEN_LOGINED and
     * never writes it.
     */
    public static final String HAS_BEEN_LOGINED = "has_been_logined";
    public static final String VALID_NUMBER_KEY = "valid_number";
    public static final String TIME_WHEN_CALL_END = "time_when_call_end";
    public static final String HIDDEN_DATE_CHANGE_COUNT = "hidden_date_change_count";
    public static final String HIDDEN_NOTIFICATION_TIME = "hidden_notification_time";
    
    private static final String CALL_HAPPEN_TIME = "call_happen_time";
    private static final String CALL_INTERVAL_TIME = "call_interval_time";
    
    private static final String TAG = CallReceiver.class.getSimpleName();
    
    private void sendCallingState(Context context, int callingState) {
        Intent iIntent = new Intent(context, CallingVideoService.class);
        // The extra carries 1 for an incoming start, 2 for an outgoing start and 3 for any end or
        // miss.
        iIntent.putExtra("com.gavin.memedia.service.calling_or_handup", callingState);
        context.startService(iIntent);
    }

    @Override
    protected void onIncomingCallStarted(Context context, String number, Date start) {
        Logger.debug(TAG, "onIncomingCallStarted");
        boolean result = checkCallLimits(context, true);
        if (result) {
        	ActivityTracker tracker = ActivityTracker.getInstance();
        	tracker.markIncomingCall();
        	// Incoming numbers are always stored as valid; only outgoing ones go through
        	// verifyCallNumber.
        	PreferencesHelper.putValue(context, VALID_NUMBER_KEY, true);
        	ApiClient.getInstance(context).commitCallType("1");
        	sendCallingState(context, 1);
		}
    }

    @Override
    protected void onOutgoingCallStarted(Context context, String number, Date start) {
    	Logger.debug(TAG, "onOutgoingCallStarted");
    	boolean result = checkCallLimits(context, true);
    	if (result) {
        	verifyCallNumber(context, number);
        	ApiClient.getInstance(context).commitCallType("2");
        	sendCallingState(context, 2);
		}
    }

    @Override
    protected void onIncomingCallEnded(Context context, String number, Date start, Date end) {
    	Logger.debug(TAG, "onIncomingCallEnded");
    	// The install report runs before the limit checks, so it is sent even when the call itself
    	// is filtered out.
    	commitAppInstall(context);
        boolean result = checkCallLimits(context, false);
	    if (result) {
	    	sendCallingState(context, 3);
	        CallNotifier callNotifier = new CallNotifier();
	        callNotifier.reset();
        }
    }

    @Override
    protected void onOutgoingCallEnded(Context context, String number, Date start, Date end) {
    	Logger.debug(TAG, "onOutgoingCallEnded");
    	commitAppInstall(context);
	    boolean result = checkCallLimits(context, false);
	    if (result) {
	    	sendCallingState(context, 3);
	        CallNotifier callNotifier = new CallNotifier();
	        callNotifier.reset();
        }
    }

    @Override
    protected void onMissedCall(Context context, String number, Date start) {
        Logger.debug(TAG, "onMissedCall");
        commitAppInstall(context);
        boolean result = checkCallLimits(context, false);
        if (result) {
        	sendCallingState(context, 3);
        	CallNotifier callNotifier = new CallNotifier();
        	callNotifier.reset();
		}
    }

	/**
	 * Has no effect; only call starts, ends and misses drive the service.
	 */
	@Override
	protected void onIncomingCallAnswered(Context context, String number,
			Date start) {
		
	}
	
    private boolean checkCallLimits(Context context, boolean afterCall) {
    	// Both checks run before either result is tested. So the call counter, and the day counter
    	// with its reminder, advance even when the other check fails. The interval check runs only
    	// if both pass, so its counter stays put otherwise.
    	boolean checkTimes = checkCallCountLimit(context); 
    	boolean checkDays = checkDailyLimit(context, afterCall);
    	Logger.debug(TAG, "checkTimes = " + checkTimes + ",checkDays = " + checkDays);
    	if (!checkTimes || !checkDays) {
			return false;
		} else {
			boolean checkInterval = checkIntervalLimit(context, afterCall);
			Logger.debug(TAG, "checkInterval = " + checkInterval);
			return checkInterval;
		}
    }

    private boolean checkIntervalLimit(Context context, boolean onCommit) {
    	boolean result = false;
    	boolean hasLogined = PreferencesHelper.getValue(context, HAS_BEEN_LOGINED, false);
    	// A user who has logged in or set a username skips the interval rule entirely.
    	boolean hasNeverLogined = !hasLogined && !AppUtils.isUsernameSet(context);
    	if (!hasNeverLogined) {
			result = true;
		} else {
			int intervalTimesConfig = 0;
			AppConfig config = AppConfig.getInstance(context);
			if (config != null) {
				intervalTimesConfig = config.callConfig.callInterval;
			}
			if (intervalTimesConfig <= 0) {
				result = true;
			} else {
				int intervalTimes = PreferencesHelper.getValue(context, CALL_INTERVAL_TIME, 0);
				Logger.debug(TAG, "intervalTimes = " + intervalTimes +
						", intervalTimesConfig = " + intervalTimesConfig);
				// Example with callInterval 3 and a stored counter of 0: the call passes and its
				// end stores 1. The next two calls see 1 and 2, fail, and store 2 and 3. The
				// fourth sees 3 % 3 = 0, passes, and stores 1 again. Call starts (onCommit true)
				// only read the counter, so a start and its end see the same value.
				int remainder = intervalTimes % intervalTimesConfig;
				result = remainder == 0;
				if (!onCommit) {
					PreferencesHelper.putValue(context, CALL_INTERVAL_TIME, ++remainder);
				}
			}
		}
    	return result;
    }
    
    private boolean checkDailyLimit(Context context, boolean afterCall) {
        boolean result = false;
        // When the day limit is not in force (logged in, username set, or enough day changes
        // counted), this check always passes.
        if (!checkHiddenDateLimit(context)) {
        	result = true; 
        } else if (afterCall) {
        	result = false;
        } else {
        	long timeWhenCallEnd = PreferencesHelper.getValue(context, TIME_WHEN_CALL_END, 0L);
            long current = System.currentTimeMillis();
            int changeCount = PreferencesHelper.getValue(context, HIDDEN_DATE_CHANGE_COUNT, 0);
            
            // isDateChange holds the isSameDay result, so only the first end on a new day stores
            // the time and adds one to HIDDEN_DATE_CHANGE_COUNT.
            boolean isDateChange = CommonUtils.isSameDay(timeWhenCallEnd, current);
            if (!isDateChange) {
				PreferencesHelper.putValue(context, TIME_WHEN_CALL_END, current);
				PreferencesHelper.putValue(context, HIDDEN_DATE_CHANGE_COUNT, ++changeCount);			 
			}

            //hidden notification need show 
			long notifyTime = PreferencesHelper.getValue(context, HIDDEN_NOTIFICATION_TIME, 0L);
			// The reminder also goes out at most once per calendar day, tracked separately under
			// HIDDEN_NOTIFICATION_TIME.
			boolean showHiddenNotification = CommonUtils.isSameDay(notifyTime, current);
			if (!showHiddenNotification) {
				PreferencesHelper.putValue(context, HIDDEN_NOTIFICATION_TIME, current);
			    Resources res = context.getResources();
				String[] hiddenMessages = res.getStringArray(R.array.hiddenMsg);
				int interval = 0;
				AppConfig config = AppConfig.getInstance(context);
				if (config != null) {
					interval = config.callConfig.hiddenNotificationInterval;
				}
				if (interval <= 0) {
					try {
						// With no interval configured, messages rotate by day count: with three
						// messages, day counts 1, 2, 3 and 4 show entries 0, 1, 2 and 0.
						int index = (changeCount - 1) % hiddenMessages.length;
						// Any exception from building or showing the notification is caught and
						// dropped, so the limit result is still returned.
						NotificationFactory.getDefaultFactory(context).getBuilder().setContent(hiddenMessages[index]).buildHandle().show();
					} catch (Exception e) {
					}
				} else {
					// Example with interval 2 and at least three messages: day counts 1, 3 and 5
					// show messages 0, 1 and 2, while 2 and 4 show nothing.
					boolean isNeedShow = (changeCount - 1) % interval == 0;
					if (isNeedShow) {
						try {
							int index = ((changeCount - 1) / interval) % hiddenMessages.length;
							NotificationFactory.getDefaultFactory(context).getBuilder().setContent(hiddenMessages[index]).buildHandle().show();
						} catch (Exception e) {
						}
					}
				}
			}
        }
        return result;
    }

    /**
     * While the hidden call count is below its limit, this returns false and adds one to
     * CALL_HAPPEN_TIME. Once the limit is reached, or the user has logged in, it returns true and
     * the counter no longer moves.
     */
    private boolean checkCallCountLimit(Context context) {
    	boolean result = false;
    	boolean notExceedCallHappenLimit = checkCallHappenLimit(context);		
		if (notExceedCallHappenLimit) {
    		int callHappenTime = PreferencesHelper.getValue(context, CALL_HAPPEN_TIME, 0);
    		PreferencesHelper.putValue(context, CALL_HAPPEN_TIME, ++callHappenTime);
		} else {
			result = true;
		}
    	return result;
    }

    private static boolean checkHiddenDateLimit(Context context) {
    	boolean result = false;
    	boolean hasLogined = PreferencesHelper.getValue(context, HAS_BEEN_LOGINED, false);
    	if (hasLogined || AppUtils.isUsernameSet(context)) {
			return false;
		} else {
			AppConfig config = AppConfig.getInstance(context);
			int limit = 0;
			if (config != null) {
				limit = config.settings.hiddenDateChangeLimit;
			}
			int changeCount = PreferencesHelper.getValue(context, HIDDEN_DATE_CHANGE_COUNT, 0);
			// Without an AppConfig instance the limit is 0, so the day-based hide never applies.
			if (changeCount < limit) {
				result = true;
			}
		}
    	return result;
    }

    private static boolean checkCallHappenLimit(Context context) {
    	boolean result = false;
    	boolean hasLogined = PreferencesHelper.getValue(context, HAS_BEEN_LOGINED, false);
    	if (hasLogined || AppUtils.isUsernameSet(context)) {
			return false;
		} else {
			AppConfig config = AppConfig.getInstance(context);
			int limit = 0;
			if (config != null) {
				// Doubled because every call event that reaches checkCallLimits adds one, so a
				// call with both a start and an end counts twice. With hiddenCallTimes 5, the hide
				// lasts for 10 events. With no config the limit is 0 and this hide never applies.
				limit = 2 * config.callConfig.hiddenCallTimes;
			}
			int callHappenTime = PreferencesHelper.getValue(context, CALL_HAPPEN_TIME, 0);
			Logger.debug(TAG, "callHappenTime = " + callHappenTime);
			if (callHappenTime < limit) {
				result = true;
			}
		}
    	return result;
    }
    
	/**
	 * True while either the call-count hide or the day-count hide is still active;
	 * UnlockScreenReceiver uses it to hold back its advert request.
	 */
	public static boolean isInHidePeriod(Context context) {
		return checkCallHappenLimit(context) || checkHiddenDateLimit(context);
	}
	
	public static boolean isValidNumber(Context context) {
		// Reads as true until a call has stored a value under VALID_NUMBER_KEY.
		return PreferencesHelper.getValue(context, VALID_NUMBER_KEY, true);
	}
	
	private void verifyCallNumber(Context context, String inputNumber) {
		Logger.debug(TAG, "verifyPhoneNumber number="+inputNumber);
		boolean isVerify = false;
		// If there is no AppConfig instance or verification is off, every outgoing number is
		// stored as valid.
		if (AppConfig.getInstance(context) != null) {
			isVerify = AppConfig.getInstance(context).callConfig.callNumberVerify;
		}
		Logger.debug(TAG, "isCallNumberVerify="+isVerify);
		if (isVerify) {
			boolean trueOrfalse = isValidPhoneNumber(inputNumber,context);
			if (trueOrfalse) {
				PreferencesHelper.putValue(context, VALID_NUMBER_KEY, true);
			}else {
				PreferencesHelper.putValue(context, VALID_NUMBER_KEY, false);
			}
		}else {
			PreferencesHelper.putValue(context, VALID_NUMBER_KEY, true);
		}
	}

	private String removeSpaces(String number) {
		// Null or empty input becomes an empty string, so toStandardNumber never receives null
		// from here.
		return !TextUtils.isEmpty(number) ? number.replace(" ", "") : "";
	}

	private boolean isValidPhoneNumber(String paramString, Context context) {
		paramString = removeSpaces(paramString);
		String standardNubmber = PhoneNumberUtils.toStandardNumber(paramString);
		int stardouDoc = standardNubmber.length();

		// After normalising, these count as invalid: numbers of length 3 or 5, numbers starting
		// with 400 or 800, and six-digit numbers starting with 1. Every other number is valid.
		if (stardouDoc == 3) {
			return false;
		} else if (stardouDoc == 5) {
			return false;
		} else if (standardNubmber.startsWith("400")) {
			return false;
		}  else if (standardNubmber.startsWith("800")) {
			return false;
		} else if (stardouDoc == 6 && standardNubmber.startsWith("1")) {
			return false;
		}
		return true;
	}
	
	/**
	 * Sends at most one install report per calendar day, judged against the stored time.
	 */
	private static void commitAppInstall(Context context) {
		// When offline, nothing is sent and the stored time is left unchanged, so the next call
		// event tries again. The preference key is shared with UnlockScreenReceiver, so a report
		// from either counts for the day in both.
		boolean ret = CommonUtils.isAnyNetworkConnected(context);
		if (ret) {
			long lastCommitInstallTime = PreferencesHelper.getValue(context, 
					"has_submmit_install_app_time", 0L);
			long currentTime = System.currentTimeMillis();
			boolean sameDay = CommonUtils.isSameDay(lastCommitInstallTime, currentTime);
			if (!sameDay) {
				Logger.debug(TAG, "commit app install");
				new UserActionCommit(context).submitPosition();
				PreferencesHelper.putValue(context, "has_submmit_install_app_time", currentTime);
			} else {
				Logger.debug(TAG, "no need to commit app install");
			}
		}
	}
}
