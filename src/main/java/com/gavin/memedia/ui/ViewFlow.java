/*
 * Keeps a window of adapter views in loadedViews, laid side by side at one view width each, and
 * shows currentPosition by scrolling to currentBufferIndex times that width. A drag scrolls within
 * the window; on release, a fling or the nearest-half rule picks a view, and scrollToChild
 * animates to it. computeScroll then shifts the window with showNext/showPrevious, lays the
 * children out again, jumps to the same view at its new offset and notifies. setSelection rebuilds
 * the window from scratch and defers the scroll through layoutListener until a width is known.
 * ViewFlowHandler, ViewFlowLayoutListener and ViewFlowScrollTask receive this view and work
 * through its package-private fields.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * Horizontal carousel of full-width adapter views. Only the current view and sideBuffer views on
 * each side are loaded; sideBuffer is also the count the indicator shows (the banner adapters
 * repeat their items). With auto-switch on, message 13 of flowHandler moves to the next view
 * every 3 seconds.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Told of the view that became current.
     */
    public interface ViewFlowListener {
        void onViewSwitched(View view, int position);
    }

    /**
     * An indicator also follows the scroll: l is the scroll position counted from adapter
     * position 0.
     */
    public interface FlowIndicator extends ViewFlowListener {
        void setViewFlow(ViewFlow view);

        void onFlowScrolled(int l, int t, int oldl, int oldt);
    }

    /**
     * Speed along x, in pixels per second, that a release must exceed to switch to a neighbour
     * however far it was dragged.
     */
    private static final int SNAP_VELOCITY = 1000;
    /**
     * Marks nextBufferIndex when no scroll to a child is pending.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * Views for currentPosition - sideBuffer through currentPosition + sideBuffer, clipped to the
     * adapter range and kept in order; a view's index here times the width is its left edge.
     */
    private final LinkedList<View> loadedViews = new LinkedList<View>();
    private Adapter adapter;
    private int sideBuffer = 2;
    /**
     * Index in loadedViews of the view at currentPosition; showNext keeps it at most sideBuffer.
     */
    private int currentBufferIndex;
    /**
     * Set by scrollToChild; computeScroll applies the move once the scroller has finished.
     */
    private int nextBufferIndex = INVALID_INDEX;
    private ViewFlowListener switchListener;
    private FlowIndicator indicator;
    private ViewGroup nestedParent;
    private VelocityTracker velocityTracker;
    private float lastMotionX;
    private boolean dragging;
    private final int touchSlop;
    private final int maximumVelocity;

    boolean autoScroll;
    Scroller scroller;
    boolean touchInProgress;
    boolean flinging;
    int currentPosition;
    ViewFlowHandler flowHandler;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Saved by setSelection and onConfigurationChanged before layoutListener is registered.
     */
    int selectedPosition;
    /**
     * Target buffer index that setSelectPosition stores before posting ViewFlowScrollTask.
     */
    int scrollStep;

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        flowHandler = new ViewFlowHandler(this);
        layoutListener = new ViewFlowLayoutListener(this);
    }

    public void setSideBuffer(int sideBuffer) {
        this.sideBuffer = sideBuffer;
    }

    public int getViewsCount() {
        return sideBuffer;
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        this.indicator = indicator;
        // The indicator is handed this flow at once, so passing null throws here.
        indicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(ViewFlowListener listener) {
        switchListener = listener;
    }

    /**
     * The parent is kept from taking the touch events while the flow is dragged.
     */
    public void setNestedpParent(ViewGroup parent) {
        nestedParent = parent;
    }

    public void setAutoSwitch(boolean autoSwitch) {
        autoScroll = autoSwitch;
    }

    public boolean isAutoSwitching() {
        return autoScroll;
    }

    public void startAutoSwitch() {
        // Removing any queued tick first leaves only one pending, so repeated calls never stack up
        // switches.
        flowHandler.removeMessages(13);
        flowHandler.sendEmptyMessageDelayed(13, 3000L);
    }

    public void stopAutoSwitch() {
        // Only drops the queued tick; autoScroll keeps its value.
        flowHandler.removeMessages(13);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // The old views are dropped without asking the adapter for new ones. Nothing is loaded
        // until setSelection runs, because onMeasure and onLayout only work on loadedViews.
        loadedViews.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Null while nothing is loaded, for example before the first setSelection.
        return loadedViews.isEmpty() ? null : loadedViews.get(currentBufferIndex);
    }

    /**
     * Loads the views around position and shows it at once. Before the flow has a width this is
     * done again after the next layout.
     */
    @Override
    public void setSelection(int position) {
        // Stored before the checks, so a selection made while the adapter is missing or empty is
        // still kept.
        selectedPosition = position;
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Clamped to the adapter range: with 5 items, position 9 becomes 4.
        position = Math.max(0, Math.min(position, adapter.getCount() - 1));
        scroller.forceFinished(true);
        nextBufferIndex = INVALID_INDEX;
        loadedViews.clear();
        removeAllViewsInLayout();
        // Example: count 10, sideBuffer 2 and position 1 load positions 0 to 3, and
        // currentBufferIndex becomes 1. The long arithmetic keeps position + sideBuffer from
        // overflowing.
        int first = Math.max(0, position - sideBuffer);
        int last = (int) Math.min(adapter.getCount() - 1L, (long) position + sideBuffer);
        for (int i = first; i <= last; i++) {
            View view = adapter.getView(i, null, this);
            loadedViews.addLast(view);
            // addViewInLayout avoids a layout request for each child; a single requestLayout
            // follows the loop.
            addViewInLayout(view, -1, newLayoutParams(), true);
        }
        currentPosition = position;
        currentBufferIndex = position - first;
        requestLayout();
        // With no width yet, scrollTo would land on 0, so the scroll waits for the next layout;
        // removing the listener first keeps it registered only once.
        if (getWidth() == 0) {
            getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } else {
            scrollTo(currentBufferIndex * getWidth(), 0);
        }
        // Listeners are told even when the position has not changed.
        notifyViewSwitched();
    }

    /**
     * Moves to position: at once when immediate, else scrolling when it is the next or previous
     * view.
     */
    void setSelectPosition(int position, boolean immediate) {
        int step = position - currentPosition;
        // Only a one-step move with a known width animates. Bigger jumps rebuild through
        // setSelection, because the target may lie outside the loaded window.
        if (immediate || Math.abs(step) != 1 || getWidth() == 0) {
            setSelection(position);
        } else {
            // Example: moving from position 4 to 5 with currentBufferIndex 2 gives scrollStep 3.
            scrollStep = currentBufferIndex + step;
            post(new ViewFlowScrollTask(this));
        }
    }

    /**
     * Scrolls to the loaded view at this index; computeScroll makes it current at the end.
     */
    void scrollToChild(int index) {
        if (loadedViews.isEmpty()) {
            return;
        }
        // Clamped to the loaded window, so the scroller never aims past the first or last loaded
        // view.
        index = Math.max(0, Math.min(index, loadedViews.size() - 1));
        nextBufferIndex = index;
        // Distance from the current scroll: index 3 at width 1000, starting from scrollX 2300,
        // gives dx 700, animated over 500 ms.
        int dx = index * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, 500);
        // invalidate starts the draw pass that calls computeScroll.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame scrolls one step and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (nextBufferIndex != INVALID_INDEX) {
            int step = nextBufferIndex - currentBufferIndex;
            // Cleared first, so later frames do not apply the same step again.
            nextBufferIndex = INVALID_INDEX;
            flinging = false;
            if (step != 0) {
                while (step > 0) {
                    showNext();
                    step--;
                }
                while (step < 0) {
                    showPrevious();
                    step++;
                }
                // showNext/showPrevious change which view sits at which index, so the children are
                // laid out again and the scroll jumps to the current view's new left edge; on
                // screen nothing moves.
                layoutChildren();
                scrollTo(currentBufferIndex * getWidth(), 0);
                notifyViewSwitched();
            }
        }
    }

    private void showNext() {
        currentPosition++;
        currentBufferIndex++;
        View recycled = null;
        // When the current view would sit past sideBuffer, the front view leaves and is handed to
        // the adapter for reuse, and the index drops back. Example: sideBuffer 2 and index 2
        // becoming 3 removes the first view and returns the index to 2.
        if (currentBufferIndex > sideBuffer) {
            recycled = loadedViews.removeFirst();
            removeViewInLayout(recycled);
            currentBufferIndex--;
        }
        // Loads the view sideBuffer ahead if the adapter has one; near the end the window just
        // shrinks on that side.
        long newPosition = (long) currentPosition + sideBuffer;
        if (newPosition < adapter.getCount()) {
            View view = adapter.getView((int) newPosition, recycled, this);
            loadedViews.addLast(view);
            addViewInLayout(view, -1, newLayoutParams(), true);
        }
    }

    private void showPrevious() {
        currentPosition--;
        currentBufferIndex--;
        View recycled = null;
        // Views after the current one beyond sideBuffer leave from the end for reuse. Example:
        // with 5 loaded and the index going from 2 to 1, 5 - 1 - 1 = 3 > 2, so the last view goes.
        if (loadedViews.size() - 1 - currentBufferIndex > sideBuffer) {
            recycled = loadedViews.removeLast();
            removeViewInLayout(recycled);
        }
        // Adding at the front moves the current view one index to the right, hence the increment.
        // At the adapter start nothing is added and the index stays lower.
        int newPosition = currentPosition - sideBuffer;
        if (newPosition >= 0) {
            View view = adapter.getView(newPosition, recycled, this);
            loadedViews.addFirst(view);
            addViewInLayout(view, 0, newLayoutParams(), true);
            currentBufferIndex++;
        }
    }

    private LayoutParams newLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void notifyViewSwitched() {
        View current = getSelectedView();
        if (switchListener != null) {
            switchListener.onViewSwitched(current, currentPosition);
        }
        if (indicator != null) {
            indicator.onViewSwitched(current, currentPosition);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (indicator != null) {
            // Converts the scroll inside the window into one counted from adapter position 0.
            // Example: currentPosition 7, currentBufferIndex 2 and width 1000 add 5000, so scrollX
            // 2000 is reported as 7000.
            int offset = (currentPosition - currentBufferIndex) * getWidth();
            indicator.onFlowScrolled(l + offset, t, oldl + offset, oldt);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Saves the current position and waits for the next global layout, when the width may have
        // changed.
        selectedPosition = currentPosition;
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Every child is exactly as wide as the flow. The height is that of the tallest child,
        // resolved against the parent's spec, so an empty flow with a free height wraps to 0.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (View child : loadedViews) {
            child.measure(childWidthSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren();
    }

    private void layoutChildren() {
        int width = getWidth();
        int height = getHeight();
        int index = 0;
        for (View child : loadedViews) {
            // Children measured at an older width, such as before a rotation, are measured again
            // before layout.
            if (child.getMeasuredWidth() != width) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            // Child i sits at i * width, which matches the scrollTo(index * width) used
            // throughout.
            child.layout(index * width, 0, (index + 1) * width, height);
            index++;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Velocity is tracked from the down event on, before the flow takes the gesture, so a
        // fling that starts over a child is measured in full.
        trackVelocity(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                touchInProgress = true;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(ev.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
        }
        // The flow takes the gesture from its children only once the finger has moved past the
        // touch slop.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a snap in progress, so the finger takes over from the current
                // scroll.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = ev.getX();
                touchInProgress = true;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(ev.getX());
                if (dragging) {
                    // The drag stays within the loaded window, from 0 to the left edge of the last
                    // loaded view.
                    int maxScroll = Math.max(0, (loadedViews.size() - 1) * getWidth());
                    // A finger moving left scrolls the content right: going from x 500 to x 460
                    // adds 40 to scrollX.
                    int target = (int) (getScrollX() + lastMotionX - ev.getX());
                    lastMotionX = ev.getX();
                    scrollTo(Math.max(0, Math.min(target, maxScroll)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Computed in pixels per second and capped at the system maximum fling
                    // velocity.
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocityX = (int) velocityTracker.getXVelocity();
                    // A positive velocity is a swipe to the right, which goes to the previous
                    // view; a slower release snaps to the nearest view.
                    if (velocityX > SNAP_VELOCITY && currentBufferIndex > 0) {
                        flinging = true;
                        scrollToChild(currentBufferIndex - 1);
                    } else if (velocityX < -SNAP_VELOCITY && currentBufferIndex < loadedViews.size() - 1) {
                        flinging = true;
                        scrollToChild(currentBufferIndex + 1);
                    } else {
                        snapToNearest();
                    }
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps even without a drag, so the flow does not rest between
                // two views.
                snapToNearest();
                endTouch();
                break;
        }
        // Always consumed, so the flow keeps receiving the rest of the gesture.
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void startDragIfMoved(float x) {
        if (!dragging && Math.abs(x - lastMotionX) > touchSlop) {
            dragging = true;
            scroller.abortAnimation();
            // Resetting lastMotionX here keeps the slop distance from making the content jump.
            lastMotionX = x;
            // nestedParent, when set, is asked instead of the direct parent, for example a
            // scrolling container further up.
            ViewGroup parent = nestedParent != null ? nestedParent : (ViewGroup) getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void snapToNearest() {
        if (getWidth() > 0) {
            // Rounds to the nearest view: at width 1000, scrollX 1499 gives index 1 and scrollX
            // 1500 gives index 2.
            scrollToChild((getScrollX() + getWidth() / 2) / getWidth());
        }
    }

    private void endTouch() {
        touchInProgress = false;
        dragging = false;
        if (velocityTracker != null) {
            // Recycled after every gesture; trackVelocity obtains a new tracker on the next event.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
