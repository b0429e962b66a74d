package com.gavin.memedia.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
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

/**
 * <p/>
 * Offers the ability to add a scrolling tabs bar to any ViewPager, to handle ViewPager pages control.
 *
 * 1.setViewPager() attaches the ViewPager, adds a tab for every page title, sets the tab click listeners,
 *   listens to page changed events and relays them to the registered listener.
 * 2.onDraw() updates the indicator position.
 *
 */
public class PagerTabBar extends HorizontalScrollView {

    /**
     * Installed on the pager by setViewPager. Page events reach outside code only through
     * pageChangeListener.
     */
    private final PageChangeRelay pageChangeRelay = new PageChangeRelay();

    public interface TabScrollListener {

        /**
         * Notification that the tab scroll position has changed.
         *
         * @param view        The scrolling view
         * @param position    The position
         * @param scrollState The current scroll state
         */
        public void onTabScrolled(AbsListView view, int position, int offset, int previousPosition, int scrollState);

        /**
         * Notification that a tab is selected.
         *
         * @param position The absolute position
         */
        public void onTabSelected(int position);
    }

    /* Color configration */
    private int indicatorColor;
    private int bottomLineColor;
    private int dividerColor;
    private int normalTextColor;
    private int selectedTextColor;

    /* Other user configurations */
    private boolean showBottomLine; // show the line at the bottom of the whole tab bar
    private boolean showDivider; // draw dividers in-between tabs

    /* Constructional components and flags */
    private LinearLayout tabContainer;  // the container layout, which contains all button views
    private int tabCount;
    ViewPager viewPager;
    /**
     * setViewPager puts the relay on the pager in place of any earlier listener, so others
     * register here instead.
     */
    public ViewPager.OnPageChangeListener pageChangeListener; // page change events are relayed to this listener

    /**
     * Indicate the current page index, set by the method PageChangeRelay.onPageScrolled, updated when swipe or click the tab button
     */
    int currentPosition = 0;

    /**
     * indicate the current scrolling offset, set by the method PageChangeRelay.onPageScrolled
     */
    private float positionOffset = 0;

    /* layout parameters & configurations */
    private int tabScrollOffset = 10; // distance kept to the left of the scrolled-to tab
    private int indicatorHeight = 3;
    /**
     * Used in onDraw as the indicator's width in pixels.
     */
    private int indicatorInset = 16;  // indicator width
    private int indicatorBottomMargin = 7;
    private int bottomLineHeight = 1;
    private int dividerVerticalMargin = 12;
    private int dividerWidth = 5;
    private int dividerStrokeWidth = 1;
    private int tabTextSize = 14;
    private int lastScrollX = 0;

    /**
     * now the current selected tab index, update when swipe or click the tabs, and set the text color effection
     */
    private int selectedTabPosition = 0;
    private int tabsVisibleCount = 4;

    /**
     * whether the tabs should fill the parent, set by attribute or setTabFillParenet()
     */
    private boolean fillParent = false;
    private int tabTextMaxLength = 5;

    /* Compatible drawable objects */
    private Paint indicatorPaint;
    private Paint dividerPaint;

    private int tabPaddingLeft = 15;
    private int tabPaddingRight = 5;
    private LinearLayout.LayoutParams tabLayoutParams;

    public PagerTabBar(Context context) {
        this(context, null);
    }

    public PagerTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerTabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the tab row to the bar's width when the tabs are narrower.
        // setWillNotDraw(false) ensures onDraw is called.
        setFillViewport(true);
        setWillNotDraw(false);
        // Colors load first so the styled attributes below can override the text colors.
        loadColors();

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(tabContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Defaults are in dp or sp and become pixels here. This must run before the attributes are
        // read, because tabTextSize serves as their px default.
        indicatorHeight = ScreenUtils.dipToPx(context, indicatorHeight);
        indicatorInset = ScreenUtils.dipToPx(context, indicatorInset);
        indicatorBottomMargin = ScreenUtils.dipToPx(context, indicatorBottomMargin);
        bottomLineHeight = ScreenUtils.dipToPx(context, bottomLineHeight);
        dividerVerticalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerVerticalMargin, dm);
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
        dividerStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerStrokeWidth, dm);
        tabTextSize = ScreenUtils.spToPx(context, tabTextSize);

        // get the attribute configurations
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MMPagerTab, defStyle, 0);
        if (a != null) {
            try {
                // Indexes 0 to 5 follow the order of R.styleable.MMPagerTab, so that order
                // must not change.
                tabTextSize = a.getDimensionPixelSize(0, tabTextSize);
                showDivider = a.getBoolean(1, false);
                showBottomLine = a.getBoolean(2, true);
                fillParent = a.getBoolean(3, false);
                normalTextColor = a.getColor(4, getResources().getColor(R.color.text_content));
                selectedTextColor = a.getColor(5, getResources().getColor(R.color.theme_red));
            } finally {
                a.recycle();
            }
        }

        // Keeps a quarter of the screen width to the left of the scrolled-to tab, e.g. 270 px on a
        // 1080 px screen.
        tabScrollOffset = ScreenUtils.getScreenWidth(getContext()) / tabsVisibleCount;

        // initialize indicator paint object
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerStrokeWidth);

        // set tab padding
        tabPaddingLeft = ScreenUtils.dipToPx(getContext(), tabPaddingLeft);
        tabPaddingRight = ScreenUtils.dipToPx(getContext(), tabPaddingRight);
        // One LayoutParams instance is shared by every tab.
        tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void loadColors() {
        indicatorColor = getResources().getColor(R.color.title_color_normal);
        bottomLineColor = getResources().getColor(R.color.title_color_normal);
        dividerColor = getResources().getColor(R.color.setting_divider_color);
        normalTextColor = getResources().getColor(R.color.text_content);
        selectedTextColor = getResources().getColor(R.color.theme_red);
    }

    /**
     * Sets the ViewPager to attach to this view
     *
     * @param viewPager the ViewPager to attach to this view
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The field is assigned before this check, so it stays set even when the exception is
        // thrown.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        // Replaces any listener already on the pager.
        viewPager.setOnPageChangeListener(pageChangeRelay);
        populateTabs();
    }

    public void setTabFillParenet(boolean fillParenet) {
        this.fillParent = fillParenet;
    }

    public void setTabTextLengthLimit(int limit) {
        tabTextMaxLength = limit;
    }

    /**
     * Sets the listener that receives the page change events relayed by this tab bar
     *
     * @param listener the page change event will send to listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * populate tabs when calling setViewPager() method
     */
    public void populateTabs() {
        // get the Tabs
        tabContainer.removeAllViews();
        // Rebuilds every tab from the adapter's current contents. Each call also registers another
        // OnGlobalLayoutRelay.
        tabCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
        }

        updateTabColors();
        getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutRelay(this));
    }

    /**
     * create a text tab button view for the page title
     *
     * @param position the tab index
     * @param title    the tab text
     */
    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        // The limit is read when the tab is built and cuts text set later, such as by setTabTitle,
        // to tabTextMaxLength chars.
        tab.setFilters(new InputFilter[]{new InputFilter.LengthFilter(tabTextMaxLength)});
        addTabView(position, tab);
    }

    /**
     * add the new tab view to the container
     *
     * @param position the tab index
     * @param tab      the tab view
     */
    private void addTabView(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new PagerTabBarClickListener(this, position));
        tab.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
        // Adding at the page index keeps child index equal to page index, which onDraw and
        // scrollToTab rely on.
        tabContainer.addView(tab, position, tabLayoutParams);
    }

    /**
     * Assumes index is valid and the child is a TextView.
     */
    public void setTabTitle(int index, String newTitle) {
        ((TextView) tabContainer.getChildAt(index)).setText(newTitle);
    }

    /**
     * update tab text color when selected tab changed
     */
    private void updateTabColors() {
        for (int i = 0; i < tabCount; i++) {
            View tab = tabContainer.getChildAt(i);
            // set all tab button text font style, color
            if (tab instanceof TextView) {
                TextView textTab = (TextView) tab;
                // The text size is reapplied on every color update.
                textTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);

                if (i == selectedTabPosition) {
                    textTab.setTextColor(selectedTextColor);
                } else {
                    textTab.setTextColor(normalTextColor);
                }
            }
        }
    }

    /**
     * Scrolls to the tab button
     *
     * @param position the target position
     * @param offset   offset pixels
     */
    private void scrollToTab(int position, int offset) {
        // With no tabs there is nothing to scroll to.
        if (tabCount == 0) {
            return;
        }

        View selectedTab = tabContainer.getChildAt(position);
        // offset is the swiped fraction of the current tab's width, in pixels.
        int newScrollX = selectedTab.getLeft() + offset;

        // Only the first tab at rest stays flush left; others keep tabScrollOffset to their left.
        // For example, a tab at 600 with offset 270 gives scrollX 330.
        if (position > 0 || offset > 0) {
            newScrollX -= tabScrollOffset;
        }

        // Avoids repeated scrollTo calls on frames where nothing moved.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();
        // draw indicator line
        indicatorPaint.setColor(indicatorColor);
        float lineLeft, lineRight;
        View currentTab = tabContainer.getChildAt(currentPosition);
        float tableft = currentTab.getLeft(); //left point of this tab
        float tabRight = currentTab.getRight(); //right point of this tab
        // Centers an indicatorInset-wide line inside the padded tab. For example, width 200,
        // paddings 45 and 15, and inset 48 give offset 46, so the line runs from 91 to 139.
        // indicatorInset/2 is integer division.
        float offset = (currentTab.getWidth() - tabPaddingLeft - tabPaddingRight) / 2.0f - indicatorInset / 2;
        lineLeft = tableft + tabPaddingLeft + offset;
        lineRight = tabRight - tabPaddingRight - offset;
        // if there is an offset, interpolate the line between the current and the next tab by the offset
        if (positionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabContainer.getChildAt(currentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();
            float offsetNext = (nextTab.getWidth() - tabPaddingLeft - tabPaddingRight) / 2.0f - indicatorInset / 2;
            float lineLeftNext = nextTabLeft + tabPaddingLeft + offsetNext;
            float lineRightNext = nextTabRight - tabPaddingRight - offsetNext;
            lineLeft = (lineLeftNext * positionOffset) + (1.0f - positionOffset) * lineLeft;
            lineRight = (lineRightNext * positionOffset) + (1.0f - positionOffset) * lineRight;
        }
        // The indicator sits indicatorBottomMargin above the bottom edge.
        canvas.drawRect(lineLeft, height - indicatorHeight - indicatorBottomMargin, lineRight,
                height - indicatorBottomMargin, indicatorPaint);

        // draw the bottom line
        if (showBottomLine) {
            indicatorPaint.setColor(bottomLineColor);
            // Spans the whole tab row, including the part scrolled out of view.
            canvas.drawRect(0, height - bottomLineHeight, tabContainer.getWidth(), height, indicatorPaint);
        }

        // draw dividers
        if (showDivider) {
            dividerPaint.setColor(dividerColor);
            // Draws a divider after every tab except the last.
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = tabContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), dividerVerticalMargin, tab.getRight(), height - dividerVerticalMargin, dividerPaint);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState. Only currentPosition is restored, not
        // selectedTabPosition.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.savedPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        savedState.savedPosition = currentPosition;
        return savedState;
    }

    static class SavedState extends BaseSavedState {
        int savedPosition;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            savedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(savedPosition);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

    }

    private class PageChangeRelay implements ViewPager.OnPageChangeListener {
        /**
         * relay on page scrolled on viewpager
         *
         * @param position             now current page index
         * @param positionOffset       scrolling offset
         * @param positionOffsetPixels pixels offset
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Stores the position and fraction for onDraw, scrolls the strip by the same fraction
            // of that tab's width, then forwards. There must be a tab at position.
            currentPosition = position;
            PagerTabBar.this.positionOffset = positionOffset;

            // scroll to next page(tab switch effect)scrollToTab
            scrollToTab(position, (int) (tabContainer.getChildAt(position).getWidth() * positionOffset));
            invalidate();

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        /**
         * relay on page scroll state changed, re-align the tabs when the pager is idle
         *
         * @param position the scroll state
         */
        @Override
        public void onPageScrollStateChanged(int position) {
            // When the value is 0, re-aligns the strip to the pager's current item without an
            // offset.
            if (position == 0) {
                scrollToTab(viewPager.getCurrentItem(), 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(position);
            }
        }

        /**
         * relay on page selected event, update the selected tab color
         *
         * @param state the selected page index
         */
        @Override
        public void onPageSelected(int state) {
            if (null != pageChangeListener) {
                pageChangeListener.onPageSelected(state);
            }

            // The outside listener is told before the tab colors change.
            selectedTabPosition = state;
            updateTabColors();
        }
    }

    /**
     * Once laid out, aligns the strip to the pager's current page, then stops listening.
     */
    static class OnGlobalLayoutRelay implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
        final PagerTabBar tabs;

        OnGlobalLayoutRelay(PagerTabBar tabs) {
            this.tabs = tabs;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            tabs.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            tabs.currentPosition = tabs.viewPager.getCurrentItem();
            tabs.selectedTabPosition = tabs.currentPosition;
            tabs.updateTabColors();
            tabs.scrollToTab(tabs.currentPosition, 0);
        }
    }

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
