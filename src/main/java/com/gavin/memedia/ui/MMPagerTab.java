/*
 * Draws a horizontally scrolling strip of text tabs, one per ViewPager page, with an indicator bar
 * that slides under the current tab. setViewPager must get a pager that already has an adapter. It
 * sizes the tabs, installs the internal page listener and builds the tabs through
 * populateTabStrip. Pager callbacks update currentPosition, positionOffset and
 * selectedTabPosition, which onDraw and updateTabStyles read, and scrollToChild keeps the strip's
 * scroll following the pager. A caller's own OnPageChangeListener must be given to this view,
 * which forwards every pager event to it.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gavin.memedia.R;
import com.gavin.memedia.util.ScreenUtils;

@SuppressWarnings("unused")
public class MMPagerTab extends HorizontalScrollView {

	public interface ScrollListener {
		void onScroll2(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount, int scrollOffset);

		void onScrollStateChanged2(int scrollState);
	}

	/**
	 * The Parcel constructor must read in the same order writeToParcel writes: superclass state
	 * first, then position.
	 */
	static class SavedState extends BaseSavedState {
		int position;

		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		public SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			position = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(position);
		}
	}

	/**
	 * setViewPager installs this on the pager, replacing any listener already there. Outside code
	 * therefore receives page events only through the forwarding done here.
	 */
	private final PageChangeListener internalPageListener = new PageChangeListener();

	private class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// currentPosition is the page on the left side of the swipe, and positionOffset is the
			// fraction moved toward the next page. onDraw reads both, which is why invalidate()
			// follows.
			currentPosition = position;
			MMPagerTab.this.positionOffset = positionOffset;
			// Converts the page fraction into pixels of the current tab's width. With offset 0.5
			// and a 270-pixel tab, the strip scrolls 135 pixels past that tab's lead position.
			scrollToChild(position,
					(int) (positionOffset * tabsContainer.getChildAt(position)
							.getWidth()));
			invalidate();

			if (onPageChangeListener != null) {
				onPageChangeListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// State 0 is the pager's idle state. Once a swipe settles, the strip snaps to the
			// current item with no offset.
			if (state == 0) {
				scrollToChild(viewPager.getCurrentItem(), 0);
			}

			if (onPageChangeListener != null) {
				onPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageSelected(position);
			}

			// Only the selected tab changes colour. selectedTabPosition moves as soon as the pager
			// reports a new page, while currentPosition follows the swipe itself.
			selectedTabPosition = position;
			updateTabStyles();
		}
	}

	private LinearLayout tabsContainer;
	ViewPager viewPager;

	/**
	 * Number of tabs built by the last populateTabStrip. scrollToChild and onDraw return early
	 * while it is zero, so they never look up a missing child.
	 */
	private int tabCount;

	/**
	 * Index of the tab the indicator starts from. It is kept through state saving and reset from
	 * the pager on the first layout after tabs are built.
	 */
	int currentPosition = 0;
	private float positionOffset = 0;

	private Paint indicatorPaint;
	private Paint dividerPaint;

	/**
	 * Pixel width given to every tab through tabLayoutParams. scrollToChild also leaves this much
	 * room to the left of the target tab. The 10 is replaced in the constructor.
	 */
	private int tabWidth = 10;
	/**
	 * These sizes start in dp (textSize in sp). The constructor converts them to pixels once, and
	 * every later use treats them as pixels.
	 */
	private int indicatorHeight = 3;
	private int underlineHeight = 1;
	private int dividerPadding = 12;
	private int tabPadding = 5;
	private int dividerWidth = 1;

	private int textSize = 14;

	private boolean showDividers;
	private boolean showUnderline;

	/**
	 * The last value passed to scrollTo. scrollToChild skips the call when a frame of
	 * onPageScrolled yields the same target.
	 */
	private int lastScrollX = 0;
	/**
	 * A single LayoutParams instance is handed to every tab in addTab, so all tabs share the width
	 * it was built with. setViewPager rebuilds it before the tabs are created.
	 */
	private LinearLayout.LayoutParams tabLayoutParams;
	private int selectedTabPosition = 0;
	private int visibleTabCount = 4; // 最大显示的下标数,如果小于此数，自动均匀占满，此属性只在fillPatent为true情况下有效
	private boolean fillParent = false; // 是否充满父容器

	private int indicatorColor;
	private int bottomDividerColor; // 底部分割线
	private int verticalDividerColor; // 竖直分割线
	private int textColor;
	private int selectedTextColor;

	/**
	 * Read each time addTextTab builds a tab, so a new limit only reaches tabs built afterwards.
	 */
	private int tabTextLengthLimit = 5; // MMPagerTab 标签文字长度限制

	public OnPageChangeListener onPageChangeListener;

	public MMPagerTab(Context context) {
		this(context, null);
	}

	public MMPagerTab(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MMPagerTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Stretches the tab container to at least the view's width when the tabs together are
		// narrower.
		setFillViewport(true);
		setWillNotDraw(false); // 所有继承ViewGroup的子类在执行onDraw方法之前，必须要进行设置。否则onDraw方法不会执行。

		initColors();

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		tabsContainer.setGravity(Gravity.CENTER_HORIZONTAL); // 居中
		addView(tabsContainer);

		// Defaults are converted to pixels before the attributes are read. getDimensionPixelSize
		// already returns pixels, so an attribute value replaces the converted default without
		// being converted again.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		indicatorHeight = ScreenUtils.dpToPx(context, indicatorHeight);
		underlineHeight = ScreenUtils.dpToPx(context, underlineHeight);
		dividerPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
		tabPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
		dividerWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
		textSize = ScreenUtils.spToPx(context, textSize);

		// Attributes are read by index from R.styleable.MMPagerTab, and recycle() runs in finally
		// even if a lookup throws. When an attribute is absent, the text colours fall back to the
		// resources named here, replacing what initColors set. The selected colour falls back to
		// R.color.theme_red, not theme_color.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MMPagerTab, defStyle, 0);
		if (a != null) {
			try {
				textSize = a.getDimensionPixelSize(0, textSize);

				showDividers = a.getBoolean(1, false);
				showUnderline = a.getBoolean(2, true);
				fillParent = a.getBoolean(3, false);

				textColor = a.getColor(4,
						getResources().getColor(R.color.text_content));
				selectedTextColor = a.getColor(5,
						getResources().getColor(R.color.theme_red));
			} finally {
				a.recycle();
			}
		}

		// On a 1080-pixel-wide screen this gives 1080 / 4 = 270 pixels per tab, until setViewPager
		// recomputes it.
		tabWidth = ScreenUtils.getScreenWidth(getContext()) / visibleTabCount; // 先给一个默认值

		indicatorPaint = new Paint();
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setStyle(Paint.Style.FILL);

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dividerWidth);

		tabLayoutParams = new LinearLayout.LayoutParams(tabWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);

	}

	/**
	 * Sets all five colours. Only the two text colours are read again from attributes afterwards;
	 * the indicator and divider colours keep these values.
	 */
	private void initColors() {
		indicatorColor = getResources().getColor(R.color.theme_color);
		bottomDividerColor = getResources().getColor(
				R.color.setting_divider_color);
		verticalDividerColor = getResources().getColor(
				R.color.setting_divider_color);
		textColor = getResources().getColor(R.color.text_content);
		selectedTextColor = getResources().getColor(R.color.theme_color);
	}

	/**
	 * Throws IllegalStateException if the pager has no adapter yet. Calling it again rebuilds
	 * every tab from the adapter.
	 */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;

		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}

		// With fillParent on and fewer pages than visibleTabCount, the tabs split the whole screen
		// width: 3 pages on a 1080-pixel screen give 360 pixels each. The count > 0 test keeps
		// zero pages from dividing by zero. setTabFillParenet only matters if called before this
		// point.
		if (viewPager.getAdapter().getCount() < visibleTabCount && fillParent
				&& viewPager.getAdapter().getCount() > 0) {
			tabWidth = ScreenUtils.getScreenWidth(getContext())
					/ viewPager.getAdapter().getCount();

			tabLayoutParams = new LinearLayout.LayoutParams(tabWidth,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}

		viewPager.setOnPageChangeListener(internalPageListener);
		populateTabStrip();
	}

	public void setTabFillParenet(boolean bool) {
		fillParent = bool;
	}
	
	public void setTabTextLengthLimit(int length) {
		this.tabTextLengthLimit = length;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		onPageChangeListener = listener;
	}

	/**
	 * Removing the old views first keeps child indexes equal to page positions, which addTab,
	 * scrollToChild and onDraw rely on. Each call adds a one-shot layout listener that aligns the
	 * strip once the new tabs have positions.
	 */
	public void populateTabStrip() {
		tabsContainer.removeAllViews();

		tabCount = viewPager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
		}
		updateTabStyles();

		getViewTreeObserver().addOnGlobalLayoutListener(
				new GlobalLayoutListener(this));
	}

	private void addTextTab(final int position, String title) {
		TextView textView = new TextView(getContext());
		textView.setText(title);
		textView.setGravity(Gravity.CENTER); // 内容居中
		textView.setSingleLine();
		textView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(tabTextLengthLimit) });
		addTab(position, textView);
	}

	/**
	 * The tab is inserted at child index position, and its click listener is given the same index.
	 * All tabs share tabLayoutParams and get tabPadding on both sides.
	 */
	private void addTab(final int position, View tabView) {
		tabView.setFocusable(true);
		tabView.setOnClickListener(new TabClickListener(this, position));
		tabView.setPadding(tabPadding, 0, tabPadding, 0);
		tabsContainer.addView(tabView, position, tabLayoutParams);
	}
	
	/**
	 * @param position must be valid, or you will get an Exception
	 */
	public void setTabTitle (int position, String title) {
		((TextView) tabsContainer.getChildAt(position)).setText(title);
	}

	/**
	 * Reapplies the pixel text size to every TextView tab and colours only selectedTabPosition
	 * with selectedTextColor. It runs after tabs are built, on each page selection and on the
	 * first layout.
	 */
	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				if (i == selectedTabPosition) {
					tab.setTextColor(selectedTextColor);
				} else {
					tab.setTextColor(textColor);
				}
			}
		}
	}

	/**
	 * Scrolls so the target tab, shifted right by offset pixels, sits one tabWidth from the left
	 * edge. With tabWidth 270, position 2 whose left is 540 and offset 0 gives 540 - 270 = 270.
	 * Position 0 with offset 0 is not reduced and stays at 0.
	 */
	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}

		// Child left edges are only meaningful after layout, which is why the first alignment
		// waits for GlobalLayoutListener.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= tabWidth;
		}

		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The indicator needs a child at currentPosition, so drawing stops when there are no tabs
		// and in the layout editor.
		if (isInEditMode() || tabCount == 0) {
			return;
		}

		final int height = getHeight();

		indicatorPaint.setColor(indicatorColor);

		// default: line below current tab
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();

		// if there is an offset, start interpolating left and right coordinates
		// between current and next tab
		if (positionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			final float nextTabLeft = nextTab.getLeft();
			final float nextTabRight = nextTab.getRight();

			// Linear interpolation between the current and next tab edges. With positionOffset
			// 0.25, a current tab spanning 0–270 and a next tab spanning 270–540, the bar runs
			// from 67.5 to 337.5. The last tab has no next tab, so the bar stays under it.
			lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset)
					* lineLeft);
			lineRight = (positionOffset * nextTabRight + (1f - positionOffset)
					* lineRight);
		}

		// The bar fills the bottom indicatorHeight pixels. The underline is drawn after it, over
		// the full width, so it paints over the bar's bottom underlineHeight pixels.
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height,
				indicatorPaint);

		// draw underline
		if (showUnderline) {
			// indicatorPaint is shared with the underline, so its colour is set back to
			// indicatorColor at the start of every onDraw.
			indicatorPaint.setColor(bottomDividerColor);
			canvas.drawRect(0, height - underlineHeight,
					tabsContainer.getWidth(), height, indicatorPaint);
		}

		// draw divider
		if (showDividers) {
			dividerPaint.setColor(verticalDividerColor);
			// One line at the right edge of each tab except the last, inset dividerPadding from
			// top and bottom.
			for (int i = 0; i < tabCount - 1; i++) {
				View tab = tabsContainer.getChildAt(i);
				canvas.drawLine(tab.getRight(), dividerPadding,
						tab.getRight(), height - dividerPadding, dividerPaint);
			}
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Expects a SavedState produced by onSaveInstanceState here. Only the indicator position
		// comes back, and the next populateTabStrip layout resets it from the pager anyway.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPosition = savedState.position;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.position = currentPosition;
		return savedState;
	}

	/**
	 * Once laid out, aligns the strip to the pager's current page, then stops listening.
	 */
	static class GlobalLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
		final MMPagerTab tabs;

		GlobalLayoutListener(MMPagerTab tabs) {
			this.tabs = tabs;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
			// Removing itself first makes the listener run once per populateTabStrip call. By now
			// the tabs have positions for scrollToChild to use.
			tabs.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			tabs.currentPosition = tabs.viewPager.getCurrentItem();
			tabs.selectedTabPosition = tabs.currentPosition;
			tabs.updateTabStyles();
			tabs.scrollToChild(tabs.currentPosition, 0);
		}
	}

	/**
	 * Backs the CREATOR field that Parcelable requires. Each instance is rebuilt through the
	 * Parcel constructor.
	 */
	static class SavedStateCreator implements Parcelable.Creator<SavedState> {
		@Override
		public SavedState createFromParcel(Parcel in) {
			return new SavedState(in);
		}

		@Override
		public SavedState[] newArray(int size) {
			return new SavedState[size];
		}
	}

}
