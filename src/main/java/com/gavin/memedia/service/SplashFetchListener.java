/*
 * Stores the splash images fetched through StartPageApi and records the time of the fetch under
 * the "get_start_page_time" preference.
 */
package com.gavin.memedia.service;

import com.gavin.memedia.db.SplashImageDao;
import com.gavin.memedia.http.api.StartPageApi;
import com.gavin.memedia.model.SplashImage;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.log.Logger;

import java.util.List;

class SplashFetchListener implements StartPageApi.StartPageListener {
    final FetchSplashImagesService service;

    SplashFetchListener(FetchSplashImagesService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(List<SplashImage> splashImages) {
        if(splashImages != null && splashImages.size() > 0) Logger.info("获取启动页图片成功:" + splashImages.get(0).mImageUrl);
        // The stored set is wiped before saving, so a successful reply replaces it entirely, even
        // when the list is null or empty.
        SplashImageDao.deleteAllSplashImages(service);
        SplashImageDao.saveSplashImages(splashImages);
        PreferencesHelper.putValue(service, "get_start_page_time", System.currentTimeMillis());
    }

    @Override
    public void onFailure(int statusCode) {
        // Only status -1 stamps the time, as a success does; any other code leaves the previous
        // stamp.
        if(statusCode == -1) PreferencesHelper.putValue(service, "get_start_page_time", System.currentTimeMillis());
    }
}
