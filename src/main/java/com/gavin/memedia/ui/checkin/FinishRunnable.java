/*
 * Sleeps the thread running it for a second, then sends message 1 to the dialog's handler. The
 * dialog's reaction therefore runs on the handler's thread, not the one that ran this.
 */
package com.gavin.memedia.ui.checkin;

/**
 * Leaves the finish icon on screen for a moment, then cancels the dialog through its handler
 * (what 1).
 */
class FinishRunnable implements Runnable {

	private static final long SHOW_FINISHED_MILLIS = 1000;

	final ProgressDialog dialog;

	FinishRunnable(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(SHOW_FINISHED_MILLIS);
		} catch (InterruptedException e) {
			// cancel at once
		}
		dialog.handler.sendEmptyMessage(1);
	}
}
