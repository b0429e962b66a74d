/*
 * When the comment input loses focus, closes the soft keyboard for that field and puts back the
 * default "write a comment" hint, which clears any "reply to …" hint set by an item click.
 */
package com.gavin.memedia;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CommentFocusListener implements View.OnFocusChangeListener {
    final CommentFragment fragment;

    CommentFocusListener(CommentFragment def) {
        fragment = def;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) fragment.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    fragment.commentInput.getWindowToken(), 0);
            fragment.commentInput.setHint("写评论");
        }
    }
}
