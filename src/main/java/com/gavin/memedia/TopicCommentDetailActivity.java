package com.gavin.memedia;

import com.gavin.memedia.params.CommentDetailExtra;

public class TopicCommentDetailActivity extends BaseFragmentActivity {
    @Override
    protected BaseFragment initTitleBar() {
        // Needs a CommentDetailExtra under this key. Its comment id, topic id and reply target go
        // to the fragment in that order.
        CommentDetailExtra extra = (CommentDetailExtra) getIntent()
                .getSerializableExtra("comment_detail_key_extra");
        CommentDetailFragment fragment =
                CommentDetailFragment.newInstance(extra.getCommentId(), extra.getTopicId(),
                        extra.getReplyTo());
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.comment_detail;
    }
}
