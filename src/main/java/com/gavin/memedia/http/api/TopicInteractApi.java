/*
 * Posts an interaction on a topic, either a text comment or an equipment action, and reports
 * through a TopicInteractListener. Both public methods build a request with a different type value
 * and send it to the same path, using the one handler made in the constructor. The handler reads
 * the listener without a null check, so setListener must come first.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpTopicInteractResponse;
import com.gavin.memedia.http.model.request.HttpTopicInteractRequest;

/**
 * 话题互动Api类
 */
public class TopicInteractApi extends RequestSender<HttpTopicInteractRequest>
{
    public static interface TopicInteractListener
    {

        public static final int ERROR_INTERACT_FAILED = -100;

        public abstract void onFailure(int i, String s);

        public abstract void onSuccess(HttpTopicInteractResponse response);

    }

    private static final String TOPIC_COMMENT_PATH = "/Recreation/TopicComment";
    private final MMResponseHandler<HttpTopicInteractResponse> handler;
    TopicInteractListener listener;

    public TopicInteractApi(Context context)
    {
        super(context);
        handler = new TopicInteractResponseHandler(this, HttpTopicInteractResponse.class, this.context);
    }

    public void setListener(TopicInteractListener topicInteractListener)
    {
        listener = topicInteractListener;
    }

    public void commentOnTopic(long topicId, String content)
    {
        HttpTopicInteractRequest request = new HttpTopicInteractRequest();
        // Type 0 marks a text comment; only content and topicId are filled.
        request.type = 0;
        request.content = content;
        request.topicId = topicId;
        sendRequest("/Recreation/TopicComment", request, handler);
    }

    public void interactWithEquipment(long topicId, long equipmentId, int equipmentType, int equipmentSubType)
    {
        HttpTopicInteractRequest request = new HttpTopicInteractRequest();
        // Type 1 marks an equipment interaction; content is left unset and the three equipment
        // values are filled instead.
        request.type = 1;
        request.topicId = topicId;
        request.equipmentId = equipmentId;
        request.equipmentType = equipmentType;
        request.equipmentSubType = equipmentSubType;
        sendRequest("/Recreation/TopicComment", request, handler);
    }
}
