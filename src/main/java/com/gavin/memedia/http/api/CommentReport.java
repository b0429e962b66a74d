/*
 * Files a complaint about a comment. reportComment sends the advert key, the complaint text and
 * the comment key with a single CommentReportCallback shared by all calls, which reports back
 * through the listener field.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.http.model.request.HttpCommentReportRequest;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.MMResponseHandler;

/**
 * 评论投诉
 */
public class CommentReport extends RequestSender<HttpCommentReportRequest> {

    private static final String COMMENT_REPORT_PATH = "/Adverts/ReportComment";

    CommentReportListener listener;
    private final MMResponseHandler<MMResponse> callback = new CommentReportCallback(this, MMResponse.class, context);

    public interface CommentReportListener {
        /**
         * Used by the callback when the server replies with a non-zero result code; transport
         * failures carry their own error code.
         */
        int FAILURE_CODE = -1;

        void onSuccess();

        void onError (int code);
    }

    public CommentReport(Context context) {
        super(context);
    }

    public void setListener(CommentReportListener listener) {
        this.listener = listener;
    }

    public void reportComment(int advertsKey, String reportComment, int commentKey) {
        HttpCommentReportRequest request = new HttpCommentReportRequest();
        request.advertsKey = advertsKey;
        request.reportComment = reportComment;
        request.commentKey = commentKey;
        sendRequest(COMMENT_REPORT_PATH, request, callback);
    }
}
