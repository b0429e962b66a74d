/*
 * Opens the H5 video page for a tapped banner, copying the banner's delivery key, advert type and
 * channel id into an H5Extra whose priority is fixed at zero.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.model.VideoBannerBean;
import com.gavin.memedia.params.H5Extra;

class VideoBannerClickListener implements View.OnClickListener {

    final MainActivity.VideoBannerAdapter holder;
    final VideoBannerBean banner;

    VideoBannerClickListener(MainActivity.VideoBannerAdapter holder, VideoBannerBean banner) {
        this.holder = holder;
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        H5Extra videoH5Extra = new H5Extra();
        videoH5Extra.mode = banner.deliveryKey;
        videoH5Extra.kind = banner.advertType;
        videoH5Extra.priority = 0;
        videoH5Extra.token = banner.channelId;
        // Started from the adapter's context rather than from the tapped view's.
        VideoH5Activity.start2(holder.context, videoH5Extra);
    }

}
