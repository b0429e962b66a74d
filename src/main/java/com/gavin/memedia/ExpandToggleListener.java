/*
 * Toggles a system message between two lines and its full height when its control is tapped. Only
 * messages whose full line count PreDrawLineCountListener recorded in unreadCounts respond. The
 * tapped view's tag holds the current maximum line count.
 */
package com.gavin.memedia;

import android.view.View;

class ExpandToggleListener implements View.OnClickListener {
    final SystemMessageFragment.MessageAdapter adapter;
    final int position;
    final SystemMessageFragment.ViewHolder itemHolder;

    ExpandToggleListener(SystemMessageFragment.MessageAdapter adapter, int position,
                         SystemMessageFragment.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.itemHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.host.unreadCounts.containsKey(adapter.host.messages.get(position).msgkey)) {
            int contentLineCount = adapter.host.unreadCounts.get(adapter.host.messages.get(position).msgkey);
            int currentLineState = (Integer) v.getTag();
            // With a recorded count of 5, tag 2 expands the message to 5 lines and stores 5. The
            // next tap sees 5, which is not below 5, and collapses it back to 2.
            if (currentLineState < contentLineCount) {
                itemHolder.contentView.setMaxLines(contentLineCount);
                itemHolder.detailView.setText("收起");
                v.setTag(contentLineCount);
            } else {
                itemHolder.detailView.setText(R.string.view_more_content);
                itemHolder.contentView.setMaxLines(2);
                v.setTag(2);
            }
        }
    }
}
