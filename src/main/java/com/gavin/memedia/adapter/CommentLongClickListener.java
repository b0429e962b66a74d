/*
 * Passes long clicks on a comment view to the CommentAdapter's actionListener.
 */
package com.gavin.memedia.adapter;

import android.view.View;

/**
 * Forwards a long click to the adapter's listener. It returns true only when a listener received
 * it, so otherwise the long click is not consumed.
 */
class CommentLongClickListener implements View.OnLongClickListener {
    final CommentAdapter adapter;

    CommentLongClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onItemLongClick(v);
            // Returning true consumes the long click, so Android does not also deliver a normal
            // click for the same press.
            return true;
        }
        return false;
    }
}
