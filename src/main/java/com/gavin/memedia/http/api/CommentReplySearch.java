/*
 * Fetches one page of replies under a comment. searchReplies puts the advert key, comment key and
 * page index into the request and sends it with a single callback shared by all calls. That
 * callback parses the reply as HttpCommentReplySearchResponse and hands only its reply list, typed
 * as HttpCommentList.CommentReply items, to the listener field.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.HttpCommentList;
import com.gavin.memedia.http.model.request.HttpCommentReplySearchRequest;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.MMResponseHandler;

import java.util.List;

/**
 * search the replies of a particular comment
 */
public class CommentReplySearch extends RequestSender<HttpCommentReplySearchRequest> {

    private static final String COMMENT_REPLY_LIST_PATH = "/Adverts/CommentReplyList";

    CommentReplySearchListener listener;
    private MMResponseHandler callback = new CommentReplySearchCallback(this, context);

    public interface CommentReplySearchListener {
        void onSuccess(List<HttpCommentList.CommentReply> replies);
        void onError(String errorMessage);
    }

    public CommentReplySearch(Context context) {
        super(context);
    }

    public void setListener(CommentReplySearchListener listener) {
        this.listener = listener;
    }

    public void searchReplies(long advertsKey, long commentKey, int pageIndex) {
        HttpCommentReplySearchRequest request = new HttpCommentReplySearchRequest();
        request.advertsKey = advertsKey;
        request.commentKey = commentKey;
        request.pageIndex = pageIndex;
        sendRequest(COMMENT_REPLY_LIST_PATH, request, callback);
    }

}
