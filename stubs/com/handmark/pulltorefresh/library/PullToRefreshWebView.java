// A small stand-in, written for this project from the app's calls, for the app's fork of the
// Android-PullToRefresh library that no package registry serves. It holds only what the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A pull-to-refresh container around a WebView, which reports its scroll to the scroll callback. */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    /** The fork's addition: told each scroll of the inner WebView. */
    public interface OnScrollCallBack {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollCallBack scrollCallBack;

    /**
     * Unlike the library, none of these constructors sets a WebChromeClient, so a page load
     * reaching 100% does not end the refresh on its own.
     */
    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshWebView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshWebView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    public final void setOnScrollCallBack(OnScrollCallBack callBack) {
        scrollCallBack = callBack;
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context, attrs) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (scrollCallBack != null) {
                    scrollCallBack.onScrollChanged(l, t, oldl, oldt);
                }
            }
        };
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }
}
