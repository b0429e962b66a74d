/*
 * When run, starts the layout's levelAnimator as it is at that moment, and does nothing if the
 * animator is null.
 */
package com.gavin.memedia.ui;

/**
 * Starts the level labels' slide and fade once the level-up animation has played its unchanged
 * frames.
 */
class LevelTextSwitchTask implements Runnable {
    final AvatarLayout layout;

    LevelTextSwitchTask(AvatarLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (layout.levelAnimator != null) {
            layout.levelAnimator.start();
        }
    }
}
