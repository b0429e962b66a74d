// A small stand-in, written for this project from the app's calls, for the app's fork of the
// Android-PullToRefresh library that no package registry serves. It holds only what the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a header, the refreshable view and a footer. The container is
 * padded by minus the header and footer height so both stay hidden; while the inner view is at its
 * top (or bottom) a pull scrolls the container so the header (or footer) follows the finger.
 * Released past the header height it stays shown, calls the refresh listener and waits for
 * {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Unlike the Android-PullToRefresh library's Mode, this one has no MANUAL_REFRESH_ONLY value
     * and none of the older pull-down and pull-up names.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The fork's addition: told the container's scroll offset, negative while the header shows. */
    public interface OnHeaderPullingListener {
        void onHeaderPulling(int l, int t);
    }

    /** The pull moves the header half as far as the finger. */
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int loadingSize;
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode;
    private boolean refreshing;
    private boolean dragging;
    private float initialY;

    private OnRefreshListener2<T> refreshListener;
    private OnHeaderPullingListener headerPullingListener;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingSize = (int) (60 * context.getResources().getDisplayMetrics().density);

        headerView = createLoadingView(context);
        refreshableView = createRefreshableView(context, attrs);
        // attrs also gave the inner view the container's id; only the container keeps it.
        refreshableView.setId(View.NO_ID);
        footerView = createLoadingView(context);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, loadingSize));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, loadingSize));
        setPadding(0, -loadingSize, 0, -loadingSize);
        updateLabels(0);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context);
        this.mode = mode;
    }

    /**
     * The style argument is dropped here, so every style looks the same; in the
     * Android-PullToRefresh library it chooses whether the loading indicator rotates or flips.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, mode);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    public final void setOnHeaderPullingListener(OnHeaderPullingListener listener) {
        headerPullingListener = listener;
    }

    /** Shows the header (the footer for PULL_FROM_END) as refreshing and calls the listener. */
    public final void setRefreshing() {
        if (!refreshing) {
            startRefreshing(mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
        }
    }

    /**
     * This stub jumps the header away at once with scrollTo and resets even when no refresh is
     * running, whereas the Android-PullToRefresh library smooth-scrolls back and resets only while
     * refreshing.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        setHeaderScroll(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.canPullStart() && isReadyForPullStart()) {
                        currentMode = Mode.PULL_FROM_START;
                        dragging = true;
                    } else if (dy < 0 && mode.canPullEnd() && isReadyForPullEnd()) {
                        currentMode = Mode.PULL_FROM_END;
                        dragging = true;
                    }
                    if (dragging) {
                        initialY = event.getY();
                    }
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging && !onInterceptTouchEvent(event)) {
            // No child took the gesture, so it is watched here for a pull to start.
            return !refreshing && mode != Mode.DISABLED;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float pulled = (initialY - event.getY()) / FRICTION;
                setHeaderScroll(Math.round(currentMode == Mode.PULL_FROM_START ? Math.min(pulled, 0)
                        : Math.max(pulled, 0)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (Math.abs(getScrollY()) >= loadingSize) {
                    startRefreshing(currentMode);
                } else {
                    setHeaderScroll(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefreshing(Mode from) {
        refreshing = true;
        currentMode = from;
        setHeaderScroll(from == Mode.PULL_FROM_START ? -loadingSize : loadingSize);
        if (refreshListener != null) {
            if (from == Mode.PULL_FROM_START) {
                refreshListener.onPullDownToRefresh(this);
            } else {
                refreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private void setHeaderScroll(int value) {
        scrollTo(0, value);
        updateLabels(value);
        if (headerPullingListener != null) {
            headerPullingListener.onHeaderPulling(0, value);
        }
    }

    private void updateLabels(int value) {
        boolean past = Math.abs(value) >= loadingSize;
        headerView.setText(refreshing ? "正在刷新..." : past ? "松开刷新" : "下拉刷新");
        footerView.setText(refreshing ? "正在加载..." : past ? "松开加载" : "上拉加载更多");
    }

    private static TextView createLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
