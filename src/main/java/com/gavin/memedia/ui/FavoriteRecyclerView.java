/*
 * Turns a RecyclerView into a list with a pull-down header whose height follows the finger and
 * then snaps open or shut. After construction the view posts itself and, if the layout manager is
 * a FavoriteLayoutManager, registers as its scroll listener. That manager's onHeaderScroll offsets
 * are queued to HeaderHandler, which grows or shrinks the header's layout-params height between
 * its default height and a 49dp cap. onTouchEvent tracks whether a finger is down, which gates
 * resizing, and on release animates to full or default height depending on whether the header
 * passed half the cap; onScrollChanged records whether the list is at its top, which that snapping
 * requires.
 */
package com.gavin.memedia.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.log.Logger;

import java.lang.ref.WeakReference;

/**
 * Favorite RecyclerView
 */
public class FavoriteRecyclerView extends RecyclerView implements FavoriteLayoutManager.ScrollListener, Runnable {

    /**
     * Message codes for HeaderHandler: MSG_SCROLL resizes by arg1, MSG_RESET sets the cap height
     * and moves the view passed in obj to top 0.
     */
    private static final int MSG_SCROLL = 0;
    private static final int MSG_RESET = 2;

    private Context context;
    private Handler handler;
    private View headerContainer;

    HeaderView headerButton;
    /**
     * The three header metrics stay -1 until setHeaderButtonView runs; headerOffset is only
     * scratch space for applyHeaderScroll.
     */
    private int headerDefaultHeight = -1;
    private int headerMaxHeight = -1;
    private int headerOffset = -1;
    public OnHeaderClickListener headerClickListener;

    /**
     * Set on down and move, cleared on up, cancel and outside; onHeaderScroll resizes the header
     * only while it is true.
     */
    private boolean isTouching = false;
    // 滑动列表到顶部,用于判定onhover显示
    private boolean isAtTop = false;
    // When set, the header's own touch handling is skipped
    private boolean touchDisabled = false;

    public FavoriteRecyclerView(Context context) {
        this(context, null);
    }

    public FavoriteRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavoriteRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        this.context = context;
        handler = new HeaderHandler(this);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // run() is posted rather than called, so the layout manager is read later on the UI thread
        // instead of during the constructor.
        post(this);
    }

    @Override protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setHeaderButtonView(HeaderView headerView) {
        this.headerButton = headerView;
        this.headerButton.setOnClickListener(new HeaderClickListener(this));
        // Default height is the measured height when the view has been laid out, otherwise the
        // layout-params height; when measured, it is written back to the params so later += and -=
        // start from it. The header built in setAdapter is added with height 0, so its default is
        // 0.
        this.headerDefaultHeight = headerButton.getHeight();
        if (headerDefaultHeight <= 0) {
            this.headerDefaultHeight = headerView.getLayoutParams().height;
        } else {
            headerButton.getLayoutParams().height = headerDefaultHeight;
        }
        Logger.log("mHeaderDefaultHeight:" + headerDefaultHeight);
        // Cap on header height, 49dp in pixels, e.g. 147 at a density of 3.
        this.headerMaxHeight = ScreenUtils.dpToPx(context, 49.0F);
    }

    public void setHeaderEnable(boolean enable){
        headerButton.setEnabled(enable);
    }

    public View getHeaderView(){
        return headerContainer;
    }

    /**
     * 设置adapter的同时,加入HeaderView
     *
     * @param adapter Adapter
     */
    @Override public void setAdapter(Adapter adapter) {
        // The container and header are built once; later adapter swaps reuse them.
        if (this.headerContainer == null) {
            RelativeLayout layout = new RelativeLayout(context);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);
            headerButton = new HeaderView(context);
            headerButton.setEnabled(true);
            // Starts collapsed at height 0; from here its height changes only through its layout
            // params.
            layout.addView(headerButton, LayoutParams.MATCH_PARENT, 0);
            setHeaderButtonView(headerButton);
            headerContainer = layout;
        }

        super.setAdapter(adapter);
    }

    @Override public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // A divider is added only for a FavoriteLayoutManager, using that manager's orientation;
        // each such call adds another decoration.
        if (layout instanceof FavoriteLayoutManager) {
            super.addItemDecoration(new DividerItemDecoration(context,
                    ((FavoriteLayoutManager) layout).getOrientation(), true));
        }
    }

    @Override public void run() {
        LayoutManager layout = getLayoutManager();
        if (layout instanceof FavoriteLayoutManager) {
            ((FavoriteLayoutManager) layout).setScrollListener(this);
        }
    }

    @Override public void onHeaderScroll(int offset) {
        // Negative offsets make the header taller and are accepted only below the cap; positive
        // offsets shrink it and are accepted only above the default height.
        if (isTouching
                && ((offset < 0 && headerButton.getLayoutParams().height < headerMaxHeight)
                || (offset > 0 && headerButton.getLayoutParams().height > headerDefaultHeight))
                ) {
            // obj is null, which routes to the damped branch of applyHeaderScroll; the direct
            // onScrollChanged call then refreshes isAtTop and the scrolled-off correction.
            handler.obtainMessage(MSG_SCROLL, offset, 0, null).sendToTarget();
            this.onScrollChanged(0, 0, 0, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (headerButton != null) {
            // Requires a LinearLayoutManager; any other manager makes this cast throw once a
            // header exists.
            LinearLayoutManager layout = (LinearLayoutManager) getLayoutManager();
            int first = layout.findFirstVisibleItemPosition();
            // Positions 0 and 1 both count as the top.
            if (first > 1) {
                isAtTop = false;
            } else {
                isAtTop = true;
                View header = (View) headerButton.getParent();
                if (header.getTop() < 0 &&
                        headerButton.getLayoutParams().height > headerDefaultHeight) {
                    // If the header container has scrolled partly above the list, its negative top
                    // is taken off the header height, e.g. height 120 and top -20 give 100; the
                    // queued message then adds 0, clamps to the cap and re-lays the container at
                    // top 0.
                    headerButton.getLayoutParams().height += header.getTop();
                    handler.obtainMessage(MSG_SCROLL, 0, 0, header).sendToTarget();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }

    public void setDoUnTouchEvent(boolean unTouch) {
        touchDisabled = unTouch;
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        boolean consume = true;
        if (!touchDisabled) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                    Logger.log("ACTION_OUTSIDE");
                    isTouching = false;
                    // While the header is taller than default, a cancel or outside event returns
                    // true without reaching RecyclerView's own handling.
                    if (headerButton.getLayoutParams().height > headerDefaultHeight) {
                        return consume;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    Logger.log("ACTION_DOWN");
                    isTouching = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    isTouching = true;
                    break;
                case MotionEvent.ACTION_UP:
                    isTouching = false;
                    if (isAtTop) {
                        Logger.log("ACTION_UP");
                        int height = headerButton.getLayoutParams().height;
                        // Snapping threshold by integer division, e.g. a cap of 147 gives 73:
                        // release at 100 expands, at 50 collapses, and at exactly 73, 0 or the cap
                        // nothing is animated.
                        int maxHeight2 = headerMaxHeight / 2;
                        Logger.log("header.height:" + height + ",max/2:" + headerMaxHeight / 2);

                        if (height > maxHeight2 && height < headerMaxHeight) {
                            //自动展开
                            animateToMax();
                        } else if (height < maxHeight2 && height > 0) {
                            //自动收缩
                            animateToDefault();
                        }
                    }
                    break;
            }
        }
        // Every path except the early return hands the event to RecyclerView, including when
        // touchDisabled skips header tracking.
        consume = super.onTouchEvent(e);
        return consume;
    }

    /**
     *  Animates the header back to its default height.
     */
    final void animateToDefault() {
        // Animates from the current params height to the default over 300 ms, with each value
        // delivered to CollapseAnimatorListener.
        ValueAnimator va = ValueAnimator.ofInt(headerButton.getLayoutParams().height,
                headerDefaultHeight);
        va.setDuration(300);
        CollapseAnimatorListener listener = new CollapseAnimatorListener(this);
        va.addUpdateListener(listener);
        va.start();
    }

    private void animateToMax() {
        // Same as animateToDefault but toward the cap, with ExpandAnimatorListener receiving each
        // value.
        ValueAnimator va = ValueAnimator.ofInt(headerButton.getLayoutParams().height,
                headerMaxHeight);
        va.setDuration(300);
        ExpandAnimatorListener listener = new ExpandAnimatorListener(this);
        va.addUpdateListener(listener);
        va.start();
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    private static class HeaderHandler extends Handler {
        /**
         * Only a weak reference is held, so queued messages do not keep the view reachable; it is
         * re-read into recyclerView for every message, and applyHeaderScroll uses that field.
         */
        private WeakReference<FavoriteRecyclerView> viewRef;
        private FavoriteRecyclerView recyclerView;

        public HeaderHandler(FavoriteRecyclerView recyclerView) {
            viewRef = new WeakReference<>(recyclerView);
        }

        @Override public void handleMessage(Message msg) {
            recyclerView = viewRef.get();
            switch (msg.what) {
                case MSG_SCROLL:
                    applyHeaderScroll(msg);
                    break;

                case MSG_RESET:
                    recyclerView.headerButton.getLayoutParams().height =
                            recyclerView.headerMaxHeight;
                    View header = (View) msg.obj;
                    header.layout(header.getLeft(), 0, header.getRight(),
                            header.getBottom());
                    recyclerView.headerButton.requestLayout();
                    break;
            }
        }

        private void applyHeaderScroll(Message msg) {
            // A non-null obj means the message came from onScrollChanged: arg1 is added directly
            // and the container is moved back to top 0.
            if (msg.obj != null) {
                recyclerView.headerButton.getLayoutParams().height += msg.arg1;
                if (recyclerView.headerButton.getLayoutParams().height >
                        recyclerView.headerMaxHeight) {
                    recyclerView.headerButton.getLayoutParams().height =
                            recyclerView.headerMaxHeight;
                }
                View header = (View) msg.obj;
                header.layout(header.getLeft(), 0, header.getRight(),
                        header.getBottom());
            } else {
                // Damped branch: how far the header is past its default decides how much of the
                // offset applies. With default 0, cap 147 (thirds at 49 and 98) and offset -10: at
                // height 30 all 10 is added, giving 40; at 120, -10/3*2 is -6, so 6 is added; at
                // 70, -3*1.5 is -4.5 and the compound assignment truncates 74.5 to 74.
                recyclerView.headerOffset =
                        recyclerView.headerButton.getLayoutParams().height
                                - recyclerView.headerDefaultHeight;
                if (recyclerView.headerOffset
                        < (recyclerView.headerMaxHeight - recyclerView.headerDefaultHeight) / 3) {
                    recyclerView.headerButton.getLayoutParams().height -= msg.arg1;
                } else if (recyclerView.headerOffset
                        > (recyclerView.headerMaxHeight
                        - recyclerView.headerDefaultHeight) / 3 * 2) {
                    recyclerView.headerButton.getLayoutParams().height -= msg.arg1 / 3 * 2;
                } else {
                    ViewGroup.LayoutParams params = recyclerView.headerButton.getLayoutParams();
                    params.height -= (msg.arg1 / 3 * 1.5);
                }
                // Only the upper bound is enforced here; growth past the cap is cut back to
                // headerMaxHeight.
                if (recyclerView.headerButton.getLayoutParams().height >
                        recyclerView.headerMaxHeight) {
                    recyclerView.headerButton.getLayoutParams().height =
                            recyclerView.headerMaxHeight;
                }
            }
            // requestLayout makes the new params height take effect on the next layout pass.
            recyclerView.headerButton.requestLayout();
        }
    }

    /**
     * Callback for header clicks, stored by setOnHeaderClickListener in headerClickListener.
     */
    public interface OnHeaderClickListener {
        void onHeaderClick();
    }
}
