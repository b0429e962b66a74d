/*
 * Passes clicks on a comment view to the CommentAdapter's actionListener.
 */
package com.gavin.memedia.adapter;

import android.view.View;

/**
 * Forwards a click on a comment body to the adapter's listener. It does nothing while no listener
 * is set.
 */
class CommentClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    CommentClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so a listener set on the adapter after this object
        // was made still receives clicks.
        if (adapter.actionListener != null) {
            adapter.actionListener.onItemClick(v);
        }
    }
}
