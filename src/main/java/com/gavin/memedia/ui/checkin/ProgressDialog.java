/*
 * Dialog with a message, a progress bar and a finish icon, switched between a loading state and a
 * finished state. show always switches to the loading state first. finishInBackground shows the
 * finished state and starts FinishRunnable on a new thread. The DialogHandler created here shows
 * the dialog for message code 0 and cancels it for code 1.
 */
package com.gavin.memedia.ui.checkin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gavin.memedia.R;

public class ProgressDialog extends Dialog {

	/**
	 * These values match the message codes that DialogHandler switches on.
	 */
	private static final int MSG_SHOW = 0;

	private static final int MSG_CANCEL = 1;

	/**
	 * Created during construction, so the handler is bound to the constructing thread's looper,
	 * and messages sent from other threads run show or cancel on that thread.
	 */
	Handler handler = new DialogHandler(this);

	private View contentView;

	private TextView messageView;

	private ImageView finishIcon;

	private ProgressBar progressBar;

	public ProgressDialog(Context context) {
		super(context, R.style.Custom_Dialog);
		// Views are inflated in the constructor, so setMessage works before the dialog is first
		// shown.
		contentView = View.inflate(context, R.layout.progress_dialog, null);
		messageView = (TextView) contentView.findViewById(R.id.tv_pd_message);
		finishIcon = (ImageView) contentView
				.findViewById(R.id.iv_progress_finish);
		progressBar = (ProgressBar) contentView.findViewById(R.id.pb_progress);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
	}

	public ProgressDialog setMessage(String message) {
		messageView.setText(message);
		return this;
	}

	public ProgressDialog setMessageRes(int resId) {
		messageView.setText(resId);
		return this;
	}

	public void showLoading() {
		finishIcon.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void showFinished() {
		finishIcon.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Resets the dialog to the loading state on every show, even after an earlier call to
	 * showFinished.
	 */
	@Override
	public void show() {
		showLoading();
		super.show();
	}

	public void finishInBackground() {
		showFinished();
		new Thread(new FinishRunnable(this)).start();
	}

}
