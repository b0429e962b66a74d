/*
 * Sends a like for one comment of an advert. praiseComment puts both keys into the request and
 * sends it with a single CommentPraiseCallback shared by all calls, which reports to the listener
 * field if one is set.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.http.model.request.HttpCommentPraiseRequest;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.MMResponseHandler;

/**
 * 点赞
 */
public class CommentPraise extends RequestSender<HttpCommentPraiseRequest> {

    private static final String COMMENT_PRAISE_PATH = "/Adverts/PariseComment";

    CommentPraiseListener listener;
    private final MMResponseHandler<MMResponse> callback = new CommentPraiseCallback(this, MMResponse.class, context);

    public interface CommentPraiseListener {
        /**
         * Reported when the server answers with a non-zero result code; transport failures pass
         * their own code instead.
         */
        int FAILURE_CODE = -1;

        void onSuccess();

        void onError (int code);
    }

    public CommentPraise(Context context) {
        super(context);
    }

    public void setListener(CommentPraiseListener listener) {
        this.listener = listener;
    }

    public void praiseComment(int advertsKey, int commentKey) {
        HttpCommentPraiseRequest request = new HttpCommentPraiseRequest();
        request.advertsKey = advertsKey;
        request.commentKey = commentKey;
        sendRequest(COMMENT_PRAISE_PATH, request, callback);
    }
}
