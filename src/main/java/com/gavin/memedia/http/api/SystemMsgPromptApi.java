/*
 * Loads the announcement prompt with an empty request and reports through a
 * SystemMsgPromptListener. The listener is given only at construction. The response handler
 * created there reads it when a response arrives.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpSystemMsgResponse;
import com.gavin.memedia.http.model.request.HttpSystemMsgRequest;

/**
 * 公告提示
 * @see HttpSystemMsgRequest
 */
public class SystemMsgPromptApi extends RequestSender<HttpSystemMsgRequest>
{
    private static final String SYSTEM_MSG_PROMPT_PATH = "/Recreation/SystemMsgPrompt";

    private MMResponseHandler<HttpSystemMsgResponse> handler;
    SystemMsgPromptListener listener;

    public SystemMsgPromptApi(Context context, SystemMsgPromptListener systemMsgPromptListener)
    {
        super(context);
        // Overwritten below by the constructor argument; if that argument is null, the handler
        // reports nothing.
        listener = null;
        handler = new SystemMsgPromptResponseHandler(this, this.context);
        listener = systemMsgPromptListener;
    }

    public void loadSystemMsgPrompt()
    {
        // No fields are set on the request before it is sent.
        HttpSystemMsgRequest request = new HttpSystemMsgRequest();
        sendRequest("/Recreation/SystemMsgPrompt", request, handler);
    }

    public static interface SystemMsgPromptListener
    {

        public abstract void onFailure(String s);

        public abstract void onSuccess(HttpSystemMsgResponse response);
    }

}
