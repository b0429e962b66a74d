/*
 * Converts the start page response into SplashImage objects for StartPageApi's listener and
 * records the response's dataTime for the next request. The result code picks the branch: 0 builds
 * the list, 2 and 3 report ERROR_NOT_AVAILABLE, and every other code reports ERROR_EXPIRED. On
 * success the image URL of each page is chosen by the device's screen type. Listener calls are
 * skipped while the listener is null.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpStartPageList;
import com.gavin.memedia.model.SplashImage;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

class StartPageResponseHandler extends MMResponseHandler<HttpStartPageList>
{
    final StartPageApi owner;

    @Override
    public void onParsed(int i, Header[] headers, HttpStartPageList response)
    {
        switch(response.header.resultCode)
        {
        default:
            if(owner.listener != null)
                owner.listener.onFailure(StartPageApi.StartPageListener.ERROR_EXPIRED);
            return;

        case 2: // '\002'
        case 3: // '\003'
            if(owner.listener != null)
                owner.listener.onFailure(StartPageApi.StartPageListener.ERROR_NOT_AVAILABLE);
            return;

        case 0: // '\0'
            List<SplashImage> list = new ArrayList<SplashImage>();
            long dataTime = response.dataTime;
            // Saved before the list is built, under the same key StartPageApi reads, so the next
            // loadStartPages sends this value.
            PreferencesHelper.putValue(owner.context, "splash_images_datatime_key", Long.valueOf(dataTime));
            List<HttpStartPageList.HttpStartPage> startPages = response.startPage;
            int screenType = ScreenUtils.getScreenType(owner.context);
            int k = 0;
            while(k < startPages.size()) 
            {
                HttpStartPageList.HttpStartPage httpstartpage = startPages.get(k);
                SplashImage splashimage = new SplashImage();
                splashimage.mEndDate = httpstartpage.endDate;
                splashimage.mSaveTime = dataTime;
                // Screen type 1 takes imageLargeUrl, 2 takes imageUrl, and any other value takes
                // imageSmallUrl; for example, type 3 gets the small image.
                if(screenType == 1)
                    splashimage.mImageUrl = httpstartpage.imageLargeUrl;
                else
                if(screenType == 2)
                    splashimage.mImageUrl = httpstartpage.imageUrl;
                else
                    splashimage.mImageUrl = httpstartpage.imageSmallUrl;
                splashimage.mJumpType = httpstartpage.jumpType;
                splashimage.mJumpUrl = httpstartpage.targetUrl;
                list.add(splashimage);
                k++;
            }
            // An empty startPage list still reaches onSuccess, as an empty list.
            if(owner.listener != null)
                owner.listener.onSuccess(list);
            return;
        }
    }

    @Override
    public void onError(int i, String s)
    {
        // The raw status is passed on, not one of the listener's ERROR_ constants.
        if(owner.listener != null)
            owner.listener.onFailure(i);
    }

    StartPageResponseHandler(StartPageApi ownerApi, Class<HttpStartPageList> clazz, Context context)
    {
        super(clazz, context);
        owner = ownerApi;
    }
}
