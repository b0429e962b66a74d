/*
 * onCreateView wires the share button and starts the fetch through loadInvitation, which a retry
 * from the host's fail view also calls. On success the code, formatted reward, count and rules
 * fill the content view, which is only then made visible. On failure the loader hides, the message
 * is toasted and the host's fail view appears.
 */
package com.gavin.memedia;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gavin.memedia.http.api.InvitationCodeInterface;
import com.gavin.memedia.http.model.reponse.HttpInvitationCode;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;

/**
 * Shows the user's invitation code, the points per invite (sent in hundredths, like all points),
 * how many were invited and the rules; the share button hands a text with the code to any app
 * that shares text.
 */
public class InviteFriendFragment extends BaseFragment implements View.OnClickListener,
        InvitationCodeInterface.InvitationCodeCallback {

    View content;
    LoadingView loadingView;
    /**
     * Stays null until the first successful fetch.
     */
    String invitationCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_friend, container, false);
        content = view.findViewById(R.id.invite_content);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        view.findViewById(R.id.invite_share).setOnClickListener(this);
        loadInvitation();
        return view;
    }

    /**
     * Retry from the host's load-fail view.
     */
    @Override
    public void onRetry() {
        loadInvitation();
    }

    private void loadInvitation() {
        // Shown on every attempt; both callbacks hide it.
        loadingView.show();
        new InvitationCodeInterface(context).fetchInvitationCode(this);
    }

    @Override
    public void onSuccess(HttpInvitationCode invitation) {
        loadingView.hide();
        // Kept for the share text; invitingReward goes through formatCents, and invitationCount is
        // passed to the format unchanged.
        invitationCode = invitation.invitationCode;
        ((TextView) content.findViewById(R.id.invite_code)).setText(invitationCode);
        ((TextView) content.findViewById(R.id.invite_reward)).setText(getString(
                R.string.invite_reward_format, CommonUtils.formatCents(invitation.invitingReward),
                invitation.invitationCount));
        ((TextView) content.findViewById(R.id.invite_rules)).setText(invitation.invitationRules);
        // Content stays hidden until a successful answer has filled every field.
        content.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(String message) {
        loadingView.hide();
        ToastUtils.showShortToast(context, message);
        showHostLoadFailView();
    }

    @Override
    public void onClick(View v) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The text is formatted from app_name and the code, and ACTION_SEND with text/plain offers
        // it to any app that accepts plain text.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_share_text,
                getString(R.string.app_name), invitationCode));
        // createChooser shows the picker every time instead of a remembered default app.
        startActivity(Intent.createChooser(share, getString(R.string.invite_share_button)));
    }
}
