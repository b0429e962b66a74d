/*
 * Runs after the flow's first global layout: it unregisters itself and then applies the pending
 * selectedPosition.
 */
package com.gavin.memedia.ui;

import android.view.ViewTreeObserver;

/**
 * global layout listener when view flow is created
 */
class ViewFlowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewFlow flow;

    ViewFlowLayoutListener(ViewFlow flow) {
    	this.flow = flow;
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onGlobalLayout() {
        // Removal goes through flow.layoutListener, so that field must hold this listener or it
        // keeps firing.
        flow.getViewTreeObserver().removeGlobalOnLayoutListener(flow.layoutListener);
        flow.setSelection(flow.selectedPosition);
    }
}
