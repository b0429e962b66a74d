/*
 * Forwards a click on a reply row to the adapter's action listener; the clicked view carries the
 * reply and comment tags.
 */
package com.gavin.memedia.adapter;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    ReplyClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onReplyClick(v);
        }
    }
}
