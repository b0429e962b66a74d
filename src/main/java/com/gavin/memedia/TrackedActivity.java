/*
 * Base activity that opens a statistics session and checks in with the event tracker on every
 * resume, closes the session on pause, and cancels this activity's HTTP requests on destroy.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.MMHttpClient;
import com.gavin.memedia.util.AdStatistics;
import com.gavin.memedia.util.EventTracker;

public class TrackedActivity extends android.support.v4.app.FragmentActivity {
	@Override
	protected void onResume() {
		super.onResume();
		AdStatistics.startSession(this);
		EventTracker.getInstance().checkIn(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdStatistics.endSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MMHttpClient.cancelRequests(this);
	}
}
