/*
 * On every broadcast it receives, it reads the current music stream volume from AudioManager and
 * passes it to the player's setVolume. The intent's contents are not used.
 */
package com.gavin.memedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Receiver to handle volume change event
 */
class VolumeChangeReceiver extends BroadcastReceiver {
    final VideoPlayerFragment player;

    VolumeChangeReceiver(VideoPlayerFragment player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int cur = player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        player.setVolume(cur, false);
    }
}
