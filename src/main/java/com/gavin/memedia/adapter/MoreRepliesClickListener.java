/*
 * Forwards a click on the more-replies link to the adapter's action listener, if one is set.
 */
package com.gavin.memedia.adapter;

import android.view.View;

class MoreRepliesClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    MoreRepliesClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onMoreRepliesClick(v);
        }
    }
}
