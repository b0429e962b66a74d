/*
 * Configurable alert dialog: chained setters record a title, message, icon, custom view, message
 * gravity and up to three buttons, and onCreate builds the content from layout_dialog_main out of
 * that recorded state. The setters only store fields, and onCreate builds the content, so setters
 * called after the dialog first shows do not change what is displayed. Buttons are tracked by
 * bit-flag keys in buttonFlags. Each shown button gets a click listener that calls its
 * ButtonListener or, when none was given, dismisses the dialog. ListDialog builds on this class by
 * supplying its list as the custom view.
 */
package com.gavin.memedia.ui.checkin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gavin.memedia.R;
import com.gavin.memedia.util.ScreenUtils;

public class AlertDialogBuilder extends Dialog {

	/**
	 * Bit values 1, 2 and 4 serve as keys in buttonFlags and as the which argument of setButton.
	 */
	public static final int BUTTON_LEFT = 0x01;

	public static final int BUTTON_MIDDLE = 0x02;

	public static final int BUTTON_RIGHT = 0x04;

	/**
	 * Package-visible so the button click listener classes can call these; a null listener makes
	 * its button simply dismiss the dialog.
	 */
	ButtonListener rightListener;

	ButtonListener leftListener;

	ButtonListener middleListener;

	/**
	 * A value of -1 means no icon was set, so the layout's own icon stays in place.
	 */
	private int iconResId = -1;

	private boolean hasMessage = false;

	private boolean hasTitle = false;

	private View customView;

	private int gravity = Gravity.CENTER;

	private String titleText;

	private String messageText;

	private String leftText;

	private String rightText;

	private String middleText;

	private Button leftButton;

	private Button middleButton;

	private Button rightButton;

	/**
	 * Keys are BUTTON_* values, and an entry becomes true once setButton has been called for that
	 * button.
	 */
	private SparseBooleanArray buttonFlags = new SparseBooleanArray(3);

	private Context context;

	private View rootView;

	public AlertDialogBuilder(Context context) {
		super(context, R.style.Custom_Dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Makes the window fill the screen in both directions, so the layout rather than the
		// window size decides where the panel sits.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
		// buildContent needs the context saved in the constructor and all the state the setters
		// recorded before the first show.
		buildContent(context);
	}

	private void buildContent(Context context) {
		rootView = View.inflate(context, R.layout.layout_dialog_main, null);
		View topPanel = rootView.findViewById(R.id.topPanel);

		FrameLayout customPanel = (FrameLayout) rootView
				.findViewById(R.id.customPanel);
		TextView messageView = (TextView) rootView
				.findViewById(R.id.tv_custom_dialog_message);
		// The gravity is applied to the message view whether or not a message is shown.
		messageView.setGravity(gravity);
		if (customView != null) {
			customPanel.setVisibility(View.VISIBLE);
			// Clearing the panel first keeps it to a single child if it already holds views.
			if (customPanel.getChildCount() > 0) {
				customPanel.removeAllViews();
			}
			customPanel.addView(customView);
		}
		if (hasTitle) {
			topPanel.setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.tv_custom_dialog_title))
					.setText(titleText);
			ImageView icon = (ImageView) rootView.findViewById(R.id.icon);
			if (iconResId != -1) {
				icon.setImageResource(iconResId);
			}
		} else {
			topPanel.setVisibility(View.GONE);
		}
		if (hasMessage) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(messageText);
			// Without a title, the message gets 6 dp of extra bottom padding, converted through
			// ScreenUtils.dpToPx.
			if (!hasTitle) {
				messageView.setPadding(messageView.getPaddingLeft(),
						messageView.getPaddingTop(),
						messageView.getPaddingRight(),
						messageView.getPaddingBottom()
								+ ScreenUtils.dpToPx(context, 6.0F));
			}
		} else {
			messageView.setVisibility(View.GONE);
		}
		updateButtons();
		setContentView(rootView);
	}

	public AlertDialogBuilder setGravity(int gravity) {
		this.gravity = gravity;
		return this;
	}

	/**
	 * Each enabled button is looked up, labelled, shown and wired. Buttons never passed to
	 * setButton keep the layout's default visibility, and when no button is enabled the whole
	 * button panel is hidden.
	 */
	private void updateButtons() {
		int shownMask = 0;
		if (hasButtons()) {
			if (isButtonEnabled(BUTTON_LEFT)) {
				leftButton = (Button) rootView.findViewById(R.id.btn_left);
				leftButton.setText(leftText);
				leftButton.setVisibility(View.VISIBLE);
				leftButton.setOnClickListener(new LeftButtonListener(this));
				shownMask = 2;
			}
			if (isButtonEnabled(BUTTON_MIDDLE)) {
				middleButton = (Button) rootView.findViewById(R.id.btn_middle);
				middleButton.setText(middleText);
				middleButton.setVisibility(View.VISIBLE);
				middleButton.setOnClickListener(new MiddleButtonListener(this));
				shownMask |= 4;
			}
			if (isButtonEnabled(BUTTON_RIGHT)) {
				rightButton = (Button) rootView.findViewById(R.id.btn_right);
				rightButton.setText(rightText);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setOnClickListener(new RightButtonListener(this));
				shownMask |= 1;
			}
		} else {
			rootView.findViewById(R.id.button_panel).setVisibility(View.GONE);
		}
	}

	/**
	 * True when any flag is true; indexOfValue returns -1 when no entry holds true.
	 */
	private boolean hasButtons() {
		int index = buttonFlags.indexOfValue(true);
		return index >= 0;
	}

	private int countButtons() {
		int count = 0;
		for (int i = 0; i < buttonFlags.size(); ++i) {
			if (buttonFlags.valueAt(i)) {
				++count;
			}
		}
		return count;
	}

	/**
	 * SparseBooleanArray.get returns false for keys that were never put, so unset buttons read as
	 * disabled.
	 */
	private boolean isButtonEnabled(int which) {
		return buttonFlags.get(which);
	}

	/**
	 * Set the title text.
	 */
	public AlertDialogBuilder setTitleText(CharSequence text) {
		hasTitle = true;
		titleText = (String) text;
		return this;
	}

	/**
	 * Set the title text.
	 */
	public AlertDialogBuilder setTitleRes(int resId) {
		return setTitleText(context.getString(resId));
	}

	/**
	 * Set the message text.
	 */
	public AlertDialogBuilder setMessageText(CharSequence text) {
		hasMessage = true;
		messageText = (String) text;
		return this;
	}

	/**
	 * Set the message text.
	 */
	public AlertDialogBuilder setMessageRes(int resId) {
		return setMessageText(context.getString(resId));
	}

	/**
	 * Set the icon resource id above the title, you should specify title text
	 * first otherwise it will never take in effect.
	 */
	public AlertDialogBuilder setIconRes(int resId) {
		iconResId = resId;
		return this;
	}

	/**
	 * Set the button text and response.
	 * 
	 * @throws IllegalArgumentException
	 *             if the which is neither 0x01,0x02 nor 0x04.
	 */
	public AlertDialogBuilder setButton(int which, String text,
			ButtonListener listener) {
		// Calling this again for the same button replaces its text and listener, while its flag
		// stays true.
		buttonFlags.put(which, true);
		switch (which) {
		case BUTTON_LEFT:
			leftText = text;
			leftListener = listener;
			break;
		case BUTTON_RIGHT:
			rightText = text;
			rightListener = listener;
			break;
		case BUTTON_MIDDLE:
			middleText = text;
			middleListener = listener;
			break;
		default:
			throw new IllegalArgumentException("Button does not exist");
		}
		return this;
	}

	/**
	 * Set the button text and response.
	 * 
	 * @throws IllegalArgumentException
	 *             if the which is neither 0x01,0x02 nor 0x04.
	 * @see #setButton(int, String, ButtonListener listener)
	 */
	public AlertDialogBuilder setButtonRes(int which, int resId,
			ButtonListener listener) {
		return setButton(which, context.getString(resId), listener);
	}

	/**
	 * Set right button text and listener.
	 * 
	 * @see #setButton(int, String, ButtonListener listener)
	 */
	public AlertDialogBuilder setRightButton(String text,
			ButtonListener listener) {
		return setButton(BUTTON_RIGHT, text, listener);
	}

	/**
	 * Set right button text and listener.
	 * 
	 * @see #setRightButton(String, ButtonListener listener)
	 */
	public AlertDialogBuilder setRightButtonRes(int resId,
			ButtonListener listener) {
		return setRightButton(context.getString(resId), listener);
	}

	/**
	 * Set left button text and listener.
	 */
	public AlertDialogBuilder setLeftButton(String text, ButtonListener listener) {
		return setButton(BUTTON_LEFT, text, listener);
	}

	/**
	 * Set left button text and listener.
	 * 
	 * @see #setLeftButton(String, ButtonListener listener)
	 */
	public AlertDialogBuilder setLeftButtonRes(int resId,
			ButtonListener listener) {
		return setLeftButton(context.getString(resId), listener);
	}

	/**
	 * Set middle button text and response.
	 */
	public AlertDialogBuilder setMiddleButton(String text,
			ButtonListener listener) {
		return setButton(BUTTON_MIDDLE, text, listener);
	}

	/**
	 * Set middle button text and listener.
	 * 
	 * @see #setMiddleButton(String, ButtonListener listener)
	 */
	public AlertDialogBuilder setMiddleButtonRes(int resId,
			ButtonListener listener) {
		return setMiddleButton(context.getString(resId), listener);
	}

	/**
	 * Set custom view resource id, <strong>notice</strong> buttons will still
	 * be used.
	 */
	public AlertDialogBuilder setCustomViewRes(int resId, Context context) {
		// Inflates the view with the given context and no parent; it is added to the custom panel
		// only when onCreate builds the content.
		customView = View.inflate(context, resId, null);
		return this;
	}

	/**
	 * Set custom view, <strong>notice</strong> buttons will still be used.
	 */
	public AlertDialogBuilder setCustomView(View view) {
		// The view is added to customPanel in buildContent, so it must not have another parent by
		// that time.
		customView = view;
		return this;
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Receives the dialog itself so the handler can close it, since a button that has a listener
	 * does not dismiss on its own.
	 */
	public interface ButtonListener {
		public void onClick(Dialog dialog);
	}
}
