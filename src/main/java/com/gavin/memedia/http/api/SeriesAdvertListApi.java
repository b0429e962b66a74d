/*
 * Fetches one page of the adverts in a series and delivers it to a SeriesAdvertListListener.
 * requestSeriesList builds a request from the series key, a direction and a last index, then sends
 * it through the single handler made in the constructor. The inner handler is non-static and reads
 * the enclosing listener when the response arrives. A resultCode of 0 gives onSuccess with the
 * whole response; other codes and transport errors give onFailure.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpSeriesListResponse;
import com.gavin.memedia.http.model.request.HttpSeriesListRequest;

public class SeriesAdvertListApi extends RequestSender<HttpSeriesListRequest>
{

    /**
     * Direction values for the request; requestSeriesList passes its direction argument through
     * without checking it against these two.
     */
    public static final int DIRECTION_BACKWARD = 1;
    public static final int DIRECTION_FORWARD = 0;
    public static final String SERIES_LIST_PATH = "Adverts/SeriesAdvertsList";
    private SeriesAdvertListApi.SeriesAdvertListListener listener;
    private SeriesAdvertListApi.SeriesAdvertListResponseHandler handler;

    public SeriesAdvertListApi(Context context)
    {
        super(context);
        handler = new SeriesAdvertListApi.SeriesAdvertListResponseHandler(context);
    }

    public void setListener(SeriesAdvertListApi.SeriesAdvertListListener seriesAdvertListListener)
    {
        listener = seriesAdvertListListener;
    }

    /**
     * All three arguments are copied into a new request unchanged. For example, (12,
     * DIRECTION_BACKWARD, 40) sends seriesKey 12, direction 1 and lastIndex 40.
     */
    public void requestSeriesList(long seriesKey, int direction, long lastIndex)
    {
        HttpSeriesListRequest request = new HttpSeriesListRequest();
        request.seriesKey = seriesKey;
        request.direction = direction;
        request.lastIndex = lastIndex;
        sendRequest("Adverts/SeriesAdvertsList", request, handler);
    }

    public static interface SeriesAdvertListListener
    {

        public abstract void onFailure(int i, String s);

        public abstract void onSuccess(HttpSeriesListResponse response);
    }

    class SeriesAdvertListResponseHandler extends MMResponseHandler<HttpSeriesListResponse>
    {

        @Override
        public void onError(int i, String s)
        {
            if(listener != null)
                listener.onFailure(i, getErrorMessage(s));
        }

        @Override
        public void onParsed(int i, Header[] headers, HttpSeriesListResponse response)
        {
            if(response.header.resultCode == 0)
            {
                if(listener != null)
                    listener.onSuccess(response);
            } else
            if(listener != null)
            {
                listener.onFailure(response.header.resultCode, getErrorMessage(response.header.resultText));
            }
        }

        public SeriesAdvertListResponseHandler(Context context)
        {
            super(context);
        }
    }
}
