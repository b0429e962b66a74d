/*
 * Builds on BaseVideoActivity. onCreate reads the H5Extra and loads the video by key, then
 * setupControls lays a VideoPlayerFragment over the screen and setupPlayer enables the share
 * button. Player callbacks lead to share or back, and back steps down from landscape to sliding
 * the player out to finishing.
 */
package com.gavin.memedia;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.gavin.memedia.params.H5Extra;
import com.gavin.memedia.util.log.Logger;

/**
 * Plays a favorite from its downloaded copy. FavoriteFragment starts it for a result with the
 * "H5_Activity" extra: mode is the favorite's deliveryKey (or advertKey) and orientation the
 * tapped row's screen Y, from where the player slides in. The result is always RESULT_OK, so the
 * favorites list reloads when this screen closes.
 */
public class FavoriteItemActivity extends BaseVideoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so even a screen closed during loading returns RESULT_OK.
        setResult(RESULT_OK);
        int mode = 0;
        Intent intent = getIntent();
        if (intent != null) {
            H5Extra h5Extra = (H5Extra) intent.getSerializableExtra("H5_Activity");
            mode = h5Extra.mode;
            mediaKey = h5Extra.orientation;
        }
        // Also runs without an intent, and then with key 0.
        loadVideoByKey(mode);
    }

    @Override
    protected void setupControls() {
        // The favorite is played from its local file, so no network check (baike mode) and no
        // watch reward.
        overlayView = VideoPlayerFragment.newInstance(videoItem.videoUrl, videoItem.previewImageUrl);
        if (videoItem.baikeInfo != null) {
            overlayView.setBaikeInfo2(videoItem.baikeInfo);
        }
        overlayView.setPlayWhenPrepared(true);
        overlayView.setCloseCallback(false, new FinishOnDoneCallback(this));

        // Called last, so the base class sees the overlay configured above.
        super.setupControls();
    }

    @Override
    protected void setupPlayer() {
        // The base player is set up first so that enableButtons acts on it.
        super.setupPlayer();
        // Button code 1 is share, offered only with a share URL.
        if (!TextUtils.isEmpty(videoItem.shareUrl)) {
            // With an empty shareUrl no button array is passed at all.
            videoPlayer.enableButtons(new Integer[]{1});
        }
    }

    @Override
    public void onAction(int action) {
        // Every other action code is ignored.
        if (action == 1) {
            share();
        }
    }

    @Override
    public void onJmpReward(int actionType, long jmpKey, boolean rewarded) {
        // Only logged; no reward handling happens on this screen.
        Logger.debug("actionType:" + actionType + ",jmpKey:" + jmpKey);
    }

    @Override
    public void onControlAction(int action) {
        // 3 is the top-bar back button.
        if (action == 3) {
            // Other control codes are ignored.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (isShowingPlayer) {
            // The player slides back to the row it came from, and finish happens in
            // onSlideOutEnd.
            slideOutPlayer();
        } else {
            finish();
        }
    }

    @Override
    protected void onSlideOutEnd() {
        // The slide-out animation has ended, so closing now does not cut it off.
        finish();
    }

    @Override
    public void finish() {
        // overridePendingTransition has to follow finish to change the closing animation.
        super.finish();
        // FavoriteFragment opened this screen without a transition, and it closes the same way.
        overridePendingTransition(0, 0);
    }
}
