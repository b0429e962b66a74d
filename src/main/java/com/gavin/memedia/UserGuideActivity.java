/*
 * Shows a two-image swipeable first-run guide whose last page has a checkbox and a button that
 * lead on to login or the main screen. onCreate loads every guide drawable once into
 * guideDrawables, and GuideAdapter hands them to each page it builds, by position. Only the last
 * page gets the button, tip image and checkbox. GuideButtonClickListener reads that checkbox,
 * which works because the button exists only on the same page. Back does nothing until the last
 * page is shown, and there it opens an exit dialog.
 */
package com.gavin.memedia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.gavin.memedia.config.AppConfig;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.ui.checkin.AlertDialogBuilder;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.ToastUtils;

public class UserGuideActivity extends Activity  {
	
	/**
	 * Array order sets page order. The last entry is the page with the checkbox and button, and
	 * both instantiateItem and onBackPressed find it as length - 1.
	 */
	private static final int[] GUIDE_IMAGES = {R.drawable.guide_one,
		                                       R.drawable.guide_two}; 
	private ViewPager viewPager;
	private Drawable[] guideDrawables;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_guide);
		viewPager = (ViewPager)findViewById(R.id.guide_viewpager);
		// Sized from GUIDE_IMAGES so the adapter can index it directly by page position.
		guideDrawables = new Drawable[GUIDE_IMAGES.length];
		Resources res = this.getResources();
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			guideDrawables[i] = res.getDrawable(GUIDE_IMAGES[i]);
		}
		GuideAdapter adapter = new GuideAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setCurrentItem(0);
	}
	
	private void showExitDialog() {
		AlertDialogBuilder dialog = new AlertDialogBuilder(this);
		dialog.setCancelable(false);
		dialog.setTitleRes(R.string.exit_app);
		dialog.setMessageRes(R.string.exit_app_message);
		dialog.setLeftButtonRes(android.R.string.ok, new ExitClickListener(this));
		dialog.setRightButtonRes(android.R.string.cancel, (AlertDialogBuilder.ButtonListener) null);
		dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so back never closes the activity. On the last page
		// it shows the exit dialog; on any other page it is ignored.
		if (viewPager != null) {
			if (viewPager.getCurrentItem() == GUIDE_IMAGES.length - 1) {
				showExitDialog();
			}
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Re-selects the page the pager has just reported as selected.
			viewPager.setCurrentItem(position);
		}
	}
	
	class GuideAdapter extends PagerAdapter {
		/**
		 * These three fields point at the views of the last page and are overwritten each time
		 * that page is inflated again.
		 */
		Button guideButton;
		ImageView tipImage;
		private CheckBox checkBox;
		private CompoundButton.OnCheckedChangeListener checkChangeListener;
		private GuideButtonClickListener buttonClickListener;
		private LayoutInflater inflater;
		
		public GuideAdapter() {
			buttonClickListener = new GuideButtonClickListener();
			// Both listeners are built once here and shared by every inflation of the last page.
			checkChangeListener = new CheckedChangeListener(this);
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return GUIDE_IMAGES.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view;
			// Example with two images: position 0 gets item_user_guide, and position 1 gets
			// item_user_guide2 with the extra controls. Both then take their image from
			// guideDrawables.
			if (position != GUIDE_IMAGES.length - 1) {
				view = inflater.inflate(R.layout.item_user_guide, container, false);
			} else {
				view = inflater.inflate(R.layout.item_user_guide2, container, false);
				guideButton = (Button) view.findViewById(R.id.guide_button);
				guideButton.setOnClickListener(buttonClickListener);
				tipImage = (ImageView) view.findViewById(R.id.guide_tip);
				checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				checkBox.setOnCheckedChangeListener(checkChangeListener);
				// Defaults to checked when AppConfig has no instance; otherwise
				// guideConfig.defaultChecked decides.
				boolean isChecked = true;
				AppConfig config = AppConfig.getInstance(getApplicationContext());
				if (config != null) {
					isChecked = config.guideConfig.defaultChecked;
				}
				checkBox.setChecked(isChecked);
			}
			ImageView imageview = (ImageView) view.findViewById(R.id.guide_imageview);
			imageview.setImageDrawable(guideDrawables[position]);
			// The inflated view is itself the page key. isViewFromObject matches it with equals,
			// and destroyItem removes it by cast.
			container.addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0.equals(arg1);
		}

		@Override
		public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void finishUpdate(View arg0) {
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed whenever the data set is
			// reported changed, so pages are rebuilt rather than reused.
			return POSITION_NONE;
		}
		
		private class GuideButtonClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.guide_button:
					// When the box is ticked, a true flag is stored under the key from
					// CommonUtils.getUserGuideKey and the next screen depends on login state. When
					// it is unticked, only a toast appears and the guide stays open.
					if (checkBox.isChecked()) {
						String imeiKey = CommonUtils.getUserGuideKey(getApplicationContext());
						PreferencesHelper.putValue(getApplicationContext(), imeiKey, true);
						Intent intent = new Intent();
						if (!AppUtils.isLoggedIn(UserGuideActivity.this)) {
							intent.setClass(UserGuideActivity.this, LoginActivity.class);
						} else {
							intent.setClass(UserGuideActivity.this, MainActivity.class);
						}
						startActivity(intent);
						UserGuideActivity.this.finish();
					} else {
						ToastUtils.showShortToast(getApplicationContext(), R.string.guide_check_tip);
					}
					// Runs on every press, ticked or not; in the ticked case this is after finish
					// has been requested.
					UserActionReporter.getInstance(UserGuideActivity.this).reportEvent20000394();
					break;

				default:
					break;
				}
			}
			
		}
		
	}
	
}
