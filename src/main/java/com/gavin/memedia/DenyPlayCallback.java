/*
 * Handles the dialog button for refusing playback over a mobile network: it keeps the player
 * stopped, asks the close listener (if set) to close, then dismisses the dialog.
 */
package com.gavin.memedia;

import android.app.Dialog;

import com.gavin.memedia.ui.checkin.AlertDialogBuilder;

/**
 * Listener for user cannot play from mobile network
 */
class DenyPlayCallback implements AlertDialogBuilder.ButtonListener {
    final VideoPlayerFragment player;

    DenyPlayCallback(VideoPlayerFragment player) {
        this.player = player;
    }

    @Override
    public void onClick(Dialog dialog) {
        player.setPlaying(false);
        if (player.closeListener != null) {
            player.closeListener.onClose();
        }
        dialog.dismiss();
    }
}
