/*
 * Builds the report fragment from the launching intent: all of the intent's extras become the
 * fragment's arguments unchanged, and the title bar shows comment_report_title.
 */
package com.gavin.memedia;

/**
 * Report form for one video comment. CommentFragment starts it with the comment under the extra
 * "comment", which CommentReportFragment reads from its arguments (COMMENT_KEY).
 */
public class CommentReportActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment initTitleBar() {
        CommentReportFragment fragment = new CommentReportFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.comment_report_title;
    }
}
