/*
 * Shows the same asset ledger as UserAssetDetailFragment but asks the server only for invitation
 * records.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.model.request.HttpAssetDetailRequest;

/**
 * The asset ledger limited to invitation income.
 */
public class UserInviteAssetDetailFragment extends UserAssetDetailFragment {

    @Override
    protected int getAssetType() {
        return HttpAssetDetailRequest.TYPE_INVITATION;
    }
}
