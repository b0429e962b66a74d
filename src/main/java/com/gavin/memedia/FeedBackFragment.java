/*
 * On tap the trimmed text is read and refused when empty; otherwise the button is disabled and the
 * text goes to FeedBackCommitInterface with this fragment as its callback. Success shows a toast
 * and finishes the host activity. Failure toasts the server's message and enables the button again
 * so the user can retry.
 */
package com.gavin.memedia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gavin.memedia.http.api.FeedBackCommitInterface;
import com.gavin.memedia.util.ToastUtils;

/**
 * A text box and a send button. Empty text is refused before anything is sent; after a successful
 * send the screen closes.
 */
public class FeedBackFragment extends BaseFragment implements View.OnClickListener,
        FeedBackCommitInterface.FeedBackCallback {

    EditText contentEdit;
    View commitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        contentEdit = (EditText) view.findViewById(R.id.feedback_content);
        commitButton = view.findViewById(R.id.feedback_commit);
        commitButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Leading and trailing spaces are cut before the check and are not sent, so "   " counts
        // as empty.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(context, R.string.feedback_empty);
            return;
        }
        // Disabled until the answer arrives, so the text is not sent twice.
        commitButton.setEnabled(false);
        new FeedBackCommitInterface(context).commitFeedBack(content, this);
    }

    @Override
    public void onSuccess() {
        ToastUtils.showShortToast(context, R.string.feedback_success);
        // The activity may be gone by the time the answer arrives; the toast is shown either way.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onFailure(String message) {
        ToastUtils.showShortToast(context, message);
        commitButton.setEnabled(true);
    }
}
