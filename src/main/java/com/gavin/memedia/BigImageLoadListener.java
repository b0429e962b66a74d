/*
 * Connects the image loader's callbacks to a VideoPlayerFragment. It shows the player's loading
 * view when a load starts. On failure or completion it hides that view and shows the result: a
 * toast, or the bitmap set into bigImageView. It reads the player's loadingShown, loadingView,
 * context and bigImageView fields directly, so they must be set before a load starts.
 */
package com.gavin.memedia;

import android.graphics.Bitmap;
import android.view.View;

import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Listener for image load event.
 */
class BigImageLoadListener implements ImageLoadingListener {
    /**
     * Shows the loading view while an image loads, then shows the result in bigImageView.
     */
    final VideoPlayerFragment player;

    BigImageLoadListener(VideoPlayerFragment player) {
        this.player = player;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        player.loadingView.show();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // While loadingShown is set, failures and completions leave the loading view running.
        if (!player.loadingShown) {
            Logger.debug(String.valueOf(failReason.getCause()));
            if (player.loadingView != null) {
                player.loadingView.hide();
                // The toast appears only when there is a loading view to stop.
                ToastUtils.showShortToast(player.context, "图片获取失败");
            }
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (!player.loadingShown && player.loadingView != null) {
            player.loadingView.hide();
            // A null bitmap stops the loading view but leaves bigImageView's visibility unchanged.
            if (loadedImage != null) {
                player.bigImageView.setVisibility(View.VISIBLE);
                // The bitmap is wrapped as an ImageSource for the subsampling view, and the view
                // is made visible first so the image appears at once.
                player.bigImageView.setImage(com.davemorrissey.labs.subscaleview.ImageSource.bitmap(loadedImage));
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
