/*
 * Close listener for the player fragment that finishes the given VideoH5Activity.
 */
package com.gavin.memedia;

class FinishCallback implements VideoPlayerFragment.CloseListener{
    final VideoH5Activity activity;

    FinishCallback(VideoH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.finish();
    }
}
