/*
 * Handles the drawer's channel panel. Every callback queues a drawer close on
 * MainActivity.uiHandler. Choosing a channel switches the activity's current channel, stores the
 * id under a preference key, reports the switch and reloads the content.
 */
package com.gavin.memedia;

import com.gavin.memedia.model.VideoChannel;
import com.gavin.memedia.ui.ChannelView;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.AdStatistics;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.ToastUtils;

class ChannelSelectListener implements ChannelView.ChannelViewCallback {

    final MainActivity activity;

    ChannelSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    private void scheduleDrawerClose() {
        // Posting lets the close run after the current callback returns. DrawerCloseTask closes
        // the drawer only if it is still open at that point.
        MainActivity.uiHandler.post(new DrawerCloseTask(this));
    }

    @Override
    public void onChannelSelected(long channelId) {
        scheduleDrawerClose();

        // While banners are loading, a switch is refused and the panel's selection is reset to the
        // current channel, so it doesn't stay on the tapped one.
        if (activity.loadingBanners) {
            ToastUtils.showShortToast(activity, "努力加载中,请稍等...");
            activity.channelView.setCurrentChannelId(activity.currentChannel.channelId);
        } else {
            VideoChannel channel = activity.findChannelById(channelId);
            // An unknown id, or the channel that is already current, does nothing beyond closing
            // the drawer.
            if (channel != null && activity.currentChannel.channelId != channel.channelId) {
                AdStatistics.reportChannelSwitch(activity, String.valueOf(channelId));
                PreferencesHelper.putValue(activity, "sp_key_last_selected_channel_id", channelId);

                activity.currentChannel = channel;
                activity.refreshTitle();
                activity.loadChannelContent();
            }
        }
    }

    @Override
    public void onCloseClick() {
        scheduleDrawerClose();
    }

    @Override
    public void onStoreClick() {
        Navigator.getNavigator(activity).openRewardMain(activity);

        scheduleDrawerClose();
    }

    @Override
    public void onChannelViewHidden() {
        activity.channelView.setAlpha(0f);
        scheduleDrawerClose();
    }
}
