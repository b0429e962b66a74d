/*
 * Runnable that scrolls the flow by its current scrollStep through scrollToChild.
 */
package com.gavin.memedia.ui;

class ViewFlowScrollTask implements Runnable {
    final ViewFlow flow;

    ViewFlowScrollTask(ViewFlow flow) {
    	this.flow = flow;
    }

    @Override
    public void run() {
        flow.scrollToChild(flow.scrollStep);
    }
}
