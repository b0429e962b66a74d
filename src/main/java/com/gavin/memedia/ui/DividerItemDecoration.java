/*
 * Draws the theme's listDivider drawable between RecyclerView items, below each child in VERTICAL
 * mode or to the right of each child in HORIZONTAL mode. getItemOffsets reserves the divider's
 * intrinsic size after every item so onDraw has room to paint into, and onDraw picks one of the
 * two drawing loops by orientation. Only the vertical loop checks the showLastDivider flag.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only the platform listDivider attribute is read, so the divider follows the current theme.
     */
    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private Drawable divider;
    private int orientation;
    //为 true 时不绘制列表最后一项之后的分割线
    private boolean showLastDivider;

    public DividerItemDecoration(Context context, int orientation, boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // Index 0 matches the single entry in ATTRS, and the array is recycled right after
        // reading.
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Throws IllegalArgumentException for any value other than HORIZONTAL or VERTICAL, so
     * orientation always holds one of the two.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    //下分割线
    public void drawVertical(Canvas c, RecyclerView parent) {
        // Every divider spans the parent's width minus its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        View child;
        RecyclerView.LayoutParams params;

        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            // When the flag is true, the divider under the item at the last adapter position is
            // skipped, found by comparing the layout position with the layout manager's item
            // count.
            if (showLastDivider) {
                // The child whose getChildLayoutPosition(child) equals getItemCount() - 1 is skipped.
                int childPosition = parent.getChildLayoutPosition(child);//竖着
                int itemCount = parent.getLayoutManager().getItemCount();
                if (childPosition == itemCount - 1)
                    continue;
            }
            //取得child的layoutParams
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Placed just under the child and its bottom margin: a child bottom of 200 with a
            // margin of 8 and a divider 2 high gives bounds from 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            //设置边界并绘制
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        View child;
        RecyclerView.LayoutParams params;

        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            //取得child的layoutParams
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Placed just right of the child and its right margin, with the width taken from the
            // drawable's intrinsic height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicHeight();
            //设置边界并绘制
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Reserves the divider's size below each item (vertical) or to its right (horizontal) for
     * every item, the last included, whatever showLastDivider holds.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
