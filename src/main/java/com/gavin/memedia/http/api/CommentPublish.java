/*
 * Posts a new comment on an advert in the current user's name and reports the result through the
 * listener field. The callback is created in the constructor and shared by every publishComment
 * call.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.HttpCommentPublishResponse;
import com.gavin.memedia.http.model.request.HttpCommentPublishRequest;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.model.User;
import com.gavin.memedia.util.AppUtils;

/**
 * 发表评论
 */
public class CommentPublish extends RequestSender<HttpCommentPublishRequest>{

    private static final String COMMENT_PUBLISH_PATH = "/Adverts/PublishComment";

    CommentPublishListener listener;
    private final MMResponseHandler<HttpCommentPublishResponse> callback;

    public interface CommentPublishListener{
        int FAILURE_CODE = -1;
        void onSuccess(HttpCommentPublishResponse response);

        void onError(int code);
    }

    public CommentPublish(Context context) {
        super(context);
        callback = new CommentPublishCallback(this, context);
    }

    public void setListener(CommentPublishListener listener) {
        this.listener = listener;
    }

    public void publishComment(int advertsKey, String content) {
        // The user name comes from the current user read at send time, so a current user must be
        // available. The image field is always sent as an empty string.
        User user = AppUtils.getCurrentUser(context);
        HttpCommentPublishRequest request = new HttpCommentPublishRequest();
        request.advertsKey = advertsKey;
        request.content = content;
        request.userName = user.userName;
        request.userImage = "";
        sendRequest(COMMENT_PUBLISH_PATH, request, callback);
    }
}
