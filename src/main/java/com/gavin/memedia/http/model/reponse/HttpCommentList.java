/*
 * Models a page of comments: a total count and a list of Comment entries, each with its own list
 * of replies. VideoComment pairs a comment with a key and a reply page counter. CommentReply
 * identifies replies by replyKey alone.
 */
package com.gavin.memedia.http.model.reponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HttpCommentList extends MMResponse {
    public int recordCount;
    public List<Comment> newComments;

    /**
     * Serializable with a fixed serialVersionUID, so stored or passed instances stay readable only
     * while the fields stay compatible. replys is an ArrayList, which is itself serializable.
     */
    public static class Comment implements Serializable {
        private static final long serialVersionUID = -5803335043299578304L;

        public long commentKey;
        public int usersKey;
        public String userName;/*用户名*/
        public boolean hasPraise;/*是否赞过*/
        public int pariseTime;/*被赞的次数*/
        public String userAvatarUrl;/*头像*/
        public String userAvatarImageUrl;/*大头像*/
        public String content;/*评论内容*/
        public int replyCnt;/*回复数量==0时，ary为null*/
        public int advertKey;/*广告key*/
        public String createDate;/*创建时间*/
        public ArrayList<CommentReply> replys;/*回复列表*/
        public boolean yourself;/*自己是否发布过评论*/
        public String isOfficial;/*是否官方回复 0-否 1-是*/

        @Override
        public String toString() {
            return "comment key: " + commentKey + ", username :" + userName;
        }
    }

    public static class VideoComment {

        /**
         * Stores the key apart from the comment, so nothing here makes the two agree. replyPage
         * starts at zero.
         */
        public VideoComment(Comment comment, long commentKey) {
            this.comment = comment;
            this.commentKey = commentKey;
        }

        public Comment comment;//直播评论接口返回
        public long commentKey;

        public int replyPage; //当前评论列表回复页码

    }

    public static class CommentReply implements Serializable {
        public long replyKey;//回复key
        public long usersKey;//评论背回复人的key
        public String userName;/*回复人*/
        public long replyUsersKey;/*被回复人key */
        public String replyUserName;
        public String userAvatarUrl;/*头像*/
        public String replyUserAvatarUrl;/*头像*/
        public String userAvatarImageUrl;/*头像*/
        public String replyUserAvatarImageUrl;/*头像*/
        public String content;/*评论内容*/
        public String replyTime;/*创建时间*/
        public String isOfficial;/*是否官方回复 0-否 1-是*/
        public String replyIsOfficial;/*被回复者是否是官方 0-否 1-是*/

        @Override
        public String toString() {
            return "comment reply　key：" + replyKey + ", userName: " + userName + ", replyUserName: " + replyUserName;
        }

        /**
         * Two replies are equal when replyKey matches, whatever their text or users. List calls
         * such as contains or remove therefore match by key. For example, two replies with key 7
         * and different content count as equal.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof CommentReply && (replyKey == ((CommentReply) obj).replyKey);
        }

    }
}
