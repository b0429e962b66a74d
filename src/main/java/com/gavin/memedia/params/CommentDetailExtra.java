/*
 * Serializable payload for the comment detail page carrying the topic id, comment id and reply
 * target as strings. The setters are private, so outside code fixes all three values only through
 * of() and can then only read them. Navigator.openCommentDetail passes its floor number argument
 * in as replyTo.
 */
package com.gavin.memedia.params;

public class CommentDetailExtra implements Extra {

    public static final String KEY = "comment_detail_key_extra";
    private String topicId;
    private String commentId;
    private String replyTo;

    private CommentDetailExtra() {
    }

    public String getTopicId() {
        return topicId;
    }

    private void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getCommentId() {
        return commentId;
    }

    private void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getReplyTo() {
        return replyTo;
    }

    private void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public static CommentDetailExtra of(String topicId, String commentId, String replyTo) {
        CommentDetailExtra extra = new CommentDetailExtra();
        extra.setTopicId(topicId);
        extra.setCommentId(commentId);
        extra.setReplyTo(replyTo);
        return extra;
    }

}
