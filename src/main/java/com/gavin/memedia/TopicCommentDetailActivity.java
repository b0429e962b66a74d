package com.gavin.memedia;

import com.gavin.memedia.params.CommentDetailExtra;

public class TopicCommentDetailActivity extends BaseFragmentActivity {
    @Override
    protected BaseFragment initTitleBar() {
        // Needs a CommentDetailExtra under this key. Its topic id, comment id and reply target go
        // to the fragment.
        CommentDetailExtra extra = (CommentDetailExtra) getIntent()
                .getSerializableExtra("comment_detail_key_extra");
        CommentDetailFragment fragment =
                CommentDetailFragment.newInstance(extra.getTopicId(), extra.getCommentId(),
                        extra.getReplyTo());
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.comment_detail;
    }
}
