/*
 * Receives the purchase-done event through PlaceOrderFragment's receiver and reloads the
 * fragment's data with refreshData.
 */
package com.gavin.memedia;

class PurchaseDoneListener extends PlaceOrderFragment.PurchaseDoneReceiver {
	final UserInformationFragment owner;

	PurchaseDoneListener(UserInformationFragment fragment) {
		owner = fragment;
    }

	@Override
	public void onPurchaseDone() {
		owner.refreshData();
	}
}
