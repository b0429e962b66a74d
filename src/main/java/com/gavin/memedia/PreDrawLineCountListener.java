/*
 * Measures a message's content once it is laid out. When the content needs more than two lines, it
 * clips it to two, shows the detail control and records the full line count in unreadCounts for
 * ExpandToggleListener.
 */
package com.gavin.memedia;

import android.view.View;
import android.view.ViewTreeObserver;

class PreDrawLineCountListener implements ViewTreeObserver.OnPreDrawListener {
    final SystemMessageFragment.MessageAdapter adapter;
    final SystemMessageFragment.ViewHolder itemHolder;
    final int position;

    PreDrawLineCountListener(SystemMessageFragment.MessageAdapter adapter,
                             SystemMessageFragment.ViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.itemHolder = viewHolder;
        this.position = position;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes the measurement run only once per registration.
        itemHolder.titleView.getViewTreeObserver().removeOnPreDrawListener(this);

        // collapse long messages to two lines and remember their full line count
        int contentLineCount = itemHolder.contentView.getLineCount();
        if (contentLineCount > 2) {
            itemHolder.contentView.setLines(2);
            adapter.setDetailVisibility(itemHolder, View.VISIBLE);
            adapter.host.unreadCounts.put(adapter.host.messages.get(position).msgkey, contentLineCount);
            itemHolder.detailView.setTag(2);
        } else {
            adapter.setDetailVisibility(itemHolder, View.GONE);
        }
        // Returning false cancels this draw pass, so the item is drawn again with the new line
        // setting.
        return false;
    }
}
