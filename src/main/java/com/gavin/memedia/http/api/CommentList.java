/*
 * Loads one page of comments for an advert. loadComments fills the request with the advert key and
 * page index and sends it with the shared CommentListCallback. That callback delivers the parsed
 * list, or an error code, to the listener field.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.HttpCommentList;
import com.gavin.memedia.http.model.request.HttpCommentListRequest;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.MMResponseHandler;

/**
 * 获取评论列表
 */
public class CommentList extends RequestSender<HttpCommentListRequest> {


    private static final String COMMENT_LIST_PATH = "/Adverts/CommentList";

    CommentListListener listener;
    private final MMResponseHandler<HttpCommentList> callback = new CommentListCallback(this, HttpCommentList.class, context);

    public interface CommentListListener {

        /**
         * Sent to onError when the server answers with a non-zero result code, which keeps it
         * apart from the HTTP error codes passed on for transport failures.
         */
        int FAILURE_CODE = -1;

        void onSuccess(HttpCommentList response);

        void onError(int code);
    }

    public CommentList(Context context) {
        super(context);
    }

    public void setListener(CommentListListener listener) {
        this.listener = listener;
    }

    public void loadComments(int advertsKey, int pageIndex) {
        HttpCommentListRequest request = new HttpCommentListRequest();
        request.advertsKey = advertsKey;
        request.pageIndex = pageIndex;
        sendRequest(COMMENT_LIST_PATH, request, callback);
    }
}
