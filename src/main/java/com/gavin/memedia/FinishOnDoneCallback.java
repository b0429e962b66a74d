/*
 * Finishes the FavoriteItemActivity when the video player fragment reports that it has closed.
 */
package com.gavin.memedia;

class FinishOnDoneCallback implements VideoPlayerFragment.CloseListener {
    final FavoriteItemActivity activity;

    FinishOnDoneCallback(FavoriteItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.finish();
    }
}
