/*
 * Reacts to network broadcasts, but only while the player has autoPlay set. It asks the player for
 * the current network type. On mobile data it plays if the saved permission flag is set, and
 * otherwise pauses and shows the mobile-network dialog. WiFi is only logged, and no network gives
 * a short toast.
 */
package com.gavin.memedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

/**
 * Receiver to handle network change broadcast
 */
class NetworkChangeReceiver extends BroadcastReceiver {
    final VideoPlayerFragment player;

    NetworkChangeReceiver(VideoPlayerFragment player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (player.autoPlay) {
            handleNetworkChange();
        }
    }

    /**
     * Network type changed
     */
    private void handleNetworkChange() {
        // Type codes as this switch uses them: 2 is mobile, 1 is WiFi and -1 is none; any other
        // value leads to no action.
        int type = player.updateNetworkType();
        switch (type) {
            case 2: // Mobile network
                Logger.debug("Mobile network");
                boolean allow = AppUtils.isFlagEnabled(player.context);
                if (allow) {
                    player.setPlaying(true);
                } else {
                    player.setPlaying(false);
                    player.showMobileNetworkDialog();
                }
                break;
            case 1: // WiFi
                Logger.debug("WiFi network");
                break;
            case -1: // No network
                Logger.debug("No network");
                ToastUtils.showShortToast(player.context, R.string.online_video_no_network);
                break;
        }
    }
}
