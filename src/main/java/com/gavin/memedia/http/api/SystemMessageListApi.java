/*
 * Requests a page of system announcements and passes the response to a SystemMessageListListener.
 * Both constructors build the same handler bound to this instance, but only the two-argument one
 * sets the listener. The handler reads the package-private listener field when a response arrives
 * and drops the result while it is null.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpSystemMessageListResponse;
import com.gavin.memedia.http.model.request.HttpSystemMessageListRequest;

/**
 * 系统公告列表
 * @see HttpSystemMessageListRequest
 */
public class SystemMessageListApi extends RequestSender<HttpSystemMessageListRequest>
{
    private static final String SYSTEM_MSG_LIST_PATH = "/Recreation/SystemMsgList";

    private MMResponseHandler handler;
    SystemMessageListListener listener;

    public SystemMessageListApi(Context context)
    {
        super(context);
        handler = new SystemMessageListResponseHandler(this, this.context);
    }

    /**
     * Same as the one-argument form, followed by setting the listener.
     */
    public SystemMessageListApi(Context context, SystemMessageListListener systemMessageListListener)
    {
        super(context);
        handler = new SystemMessageListResponseHandler(this, this.context);
        listener = systemMessageListListener;
    }

    /**
     * pageIndex and lastKey are copied into the request unchanged and sent with the shared
     * handler.
     */
    public void requestSystemMessages(int pageIndex, int lastKey)
    {
        HttpSystemMessageListRequest request = new HttpSystemMessageListRequest();
        request.pageIndex = pageIndex;
        request.lastKey = lastKey;
        sendRequest("/Recreation/SystemMsgList", request, handler);
    }

    public static interface SystemMessageListListener
    {

        public abstract void onFailure(String s);

        public abstract void onSuccess(HttpSystemMessageListResponse response);
    }
}
