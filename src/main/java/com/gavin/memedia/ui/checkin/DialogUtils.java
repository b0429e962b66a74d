/*
 * Shows a dialog only when the context is an Activity that is not finishing, and returns whether
 * show was called; null arguments or a non-Activity context return false.
 */
package com.gavin.memedia.ui.checkin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class DialogUtils {
	private DialogUtils() {
	}

	public static boolean showIfActive(Dialog dialog, Context context) {
		if (dialog != null && context != null && context instanceof Activity) {
			if (!((Activity) context).isFinishing()) {
				dialog.show();
				return true;
			}
		}
		return false;
	}
}
