/*
 * Receives address lists for the edit screen's three-level picker (province, city, district). On
 * success it hides the loading view, turns the list into display names, stores the list on the
 * owner for the current level and fills that picker column. On failure it clears from the current
 * level down and shows a toast. It reads and writes the owner's fields directly, so the owner must
 * set pickerLevel before each request.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.AddressHttpInterface;
import com.gavin.memedia.http.model.reponse.HttpAddressList;
import com.gavin.memedia.util.ToastUtils;

import java.util.List;

/**
 * Routes each address list to the picker column for owner.pickerLevel, which must still match the
 * level that was requested.
 */
class AddressPickerCallback implements AddressHttpInterface.AddressCallback {
	final AddressEditFragment owner;
	AddressPickerCallback(AddressEditFragment owner){
		this.owner = owner;
	}
	@Override
	public void onSuccess(List<HttpAddressList.Address> addressList) {
		owner.loadingView.hide();
		String[] dataList = owner.toNameArray(addressList);
		// A pickerLevel other than the three levels matches no case: the loading view is hidden,
		// but nothing is stored or shown.
		switch (owner.pickerLevel) {
		case AddressEditFragment.LEVEL_PROVINCE:
			owner.provinces = addressList;
			int selected = 0;
			// Only the first load of a level after the picker opens preselects the saved value;
			// later loads start at row 0.
			if (owner.provinceFirstLoad) {
				owner.provinceFirstLoad = false;
				// The first-load flag is cleared before the lookup, so the saved value is searched
				// for only once per level after the picker opens.
				selected = owner.findSelectedIndex(dataList);
			}
			owner.pickerDialog.setItems(AddressEditFragment.LEVEL_PROVINCE, dataList, selected);
			break;
		case AddressEditFragment.LEVEL_CITY:
			owner.cities = addressList;
			selected = 0;
			if (owner.cityFirstLoad) {
				owner.cityFirstLoad = false;
				selected = owner.findSelectedIndex(dataList);
			}
			owner.pickerDialog.setItems(AddressEditFragment.LEVEL_CITY, dataList, selected);
			break;
		case AddressEditFragment.LEVEL_DISTRICT:
			owner.districts = addressList;
			selected = 0;
			if (owner.districtFirstLoad) {
				owner.districtFirstLoad = false;
				selected = owner.findSelectedIndex(dataList);
			}
			owner.pickerDialog.setItems(AddressEditFragment.LEVEL_DISTRICT, dataList, selected);
			break;
		}
	}
	@Override
	public void onFail(int errorCode) {
		owner.loadingView.hide();
		// Clears the failed level and those below it so stale items are not left in the picker.
		owner.resetPickerFrom(owner.pickerLevel);
		ToastUtils.showShortToast(owner.context, R.string.fail);
	}
}
