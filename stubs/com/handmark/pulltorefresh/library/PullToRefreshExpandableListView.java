// A small stand-in, written for this project from the app's calls, for the app's fork of the
// Android-PullToRefresh library that no package registry serves. It holds only what the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** A pull-to-refresh container around an ExpandableListView. */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        // A plain ExpandableListView here; the library returns its own subclass and gives it the
        // id android.R.id.list.
        return new ExpandableListView(context, attrs);
    }
}
