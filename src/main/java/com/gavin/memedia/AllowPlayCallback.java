/*
 * Handles the dialog button for allowing playback over a mobile network: it starts the player
 * again, closes the dialog and saves the permission flag.
 */
package com.gavin.memedia;

import android.app.Dialog;

import com.gavin.memedia.ui.checkin.AlertDialogBuilder;
import com.gavin.memedia.util.AppUtils;

/**
 * Listener for user allow play from mobile network
 */
class AllowPlayCallback implements AlertDialogBuilder.ButtonListener {
    final VideoPlayerFragment player;

    AllowPlayCallback(VideoPlayerFragment player) {
        this.player = player;
    }

    @Override
    public void onClick(Dialog dialog) {
        player.setPlaying(true);
        dialog.dismiss();
        // NetworkChangeReceiver reads AppUtils.isFlagEnabled on this context to decide whether it
        // needs to ask again.
        AppUtils.setFlagEnabled(player.context, true);
    }
}
