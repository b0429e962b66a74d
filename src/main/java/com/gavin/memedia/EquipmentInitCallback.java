/*
 * Spreads the initial equipment response across the user page's equipment tabs. It builds a map
 * from type to list: first an empty list for each tab key, then the active items from
 * activeEquipmentAry, then items from equipmentAry that are not already present by equals. Active
 * items therefore come first and are not repeated. The full response is saved through
 * UserEquipmentManager before each tab whose key is in the map gets its list via setEquipments.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.UserEquipmentManager;
import com.gavin.memedia.http.api.EquipmentInitInterface;
import com.gavin.memedia.http.model.reponse.HttpEquipment;
import com.gavin.memedia.http.model.reponse.HttpEquipmentInitResponse;
import com.gavin.memedia.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class EquipmentInitCallback implements EquipmentInitInterface.EquipmentInitCallback {
	final UserInformationFragment owner;

	EquipmentInitCallback(UserInformationFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onSuccess(HttpEquipmentInitResponse response) {
		if (response != null) {
			owner.loadingView.hide();
			Map<Integer, List<HttpEquipment>> equipments = new HashMap<Integer, List<HttpEquipment>>();
			// Seeding every tab key means each tab is passed a list, even an empty one, so each
			// one can draw its empty view.
			for (Map.Entry<Integer, EquipmentFragment> entry : owner.goodsTabs.entrySet()) {
				equipments.put(entry.getKey(), new ArrayList<HttpEquipment>());
			}
			for (HttpEquipmentInitResponse.EquipmentClass equipmentClass : response.activeEquipmentAry) {
				if (equipments.containsKey(equipmentClass.type)) {
					equipments.get(equipmentClass.type)
							.addAll(equipmentClass.equipments);
				} else {
					equipments.put(equipmentClass.type,
							new ArrayList<HttpEquipment>(equipmentClass.equipments));
				}
			}
			for (HttpEquipmentInitResponse.EquipmentClass equipmentClass : response.equipmentAry) {
				if (equipments.containsKey(equipmentClass.type)) {
					for (HttpEquipment equipment : equipmentClass.equipments) {
						if (!equipments.get(equipmentClass.type).contains(
								equipment)) {
							equipments.get(equipmentClass.type).add(equipment);
						}
					}

				} else {
					equipments.put(equipmentClass.type,
							equipmentClass.equipments);
				}
			}

			UserEquipmentManager.getInstance(owner.context).saveInitResponse(
					response);

			for (Map.Entry<Integer, EquipmentFragment> entry : owner.goodsTabs
					.entrySet()) {
				if (equipments.containsKey(entry.getKey())) {
					entry.getValue().setEquipments(
							equipments.get(entry.getKey()));
				}

			}
		}
	}

	@Override
	public void onError(String message) {
		ToastUtils.showShortToast(owner.context, message);
		owner.loadingView.hide();
		// On error the loading view is hidden before the fail view is shown.
		owner.showLoadFailView();
	}
}
