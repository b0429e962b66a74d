/*
 * Limits the comment input to 70 characters, keeps the send label showing how many characters are
 * left, and enables sending only while the box is not empty.
 */
package com.gavin.memedia;

import android.text.Editable;
import android.text.TextWatcher;

class CommentTextWatcher implements TextWatcher {
    final CommentFragment fragment;

    CommentTextWatcher(CommentFragment def) {
        fragment = def;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: pasting 75 characters cuts the text to the first 70 and puts the cursor at the
        // end. setText fires this watcher again, but with length 70 it passes straight through.
        if (s.length() > 70) {
            fragment.commentInput
                    .setText(fragment.commentInput
                            .getText().toString()
                            .subSequence(0, 70));
            fragment.commentInput.setSelection(70);
        }
        // The counter is computed after any cutting, so it never drops below 0.
        int i = 70 - fragment.commentInput
                .getText().toString().length();
        fragment.sendButton.setText(fragment.getString(
                R.string.comment_send_format, i));
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
    }

    @Override
    public void afterTextChanged(Editable edit) {
        // Checks the raw text, so spaces alone enable the button; onClick then rejects them after
        // trimming.
        if (edit.length() > 0) {
            fragment.sendButton.setEnabled(true);
        } else {
            fragment.sendButton.setEnabled(false);
        }
    }
}
