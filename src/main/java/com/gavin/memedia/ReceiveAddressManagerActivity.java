/*
 * Supplies a new ReceiveAddressFragment and the receive-address title resource.
 */
package com.gavin.memedia;

public class ReceiveAddressManagerActivity extends BaseFragmentActivity {
    @Override
    protected BaseFragment initTitleBar() {
        return new ReceiveAddressFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.receive_address_title;
    }
}
