/*
 * Handles the server reply to an equipment activation started by
 * EquipmentFragment.activateEquipment. On success it updates the stored equipment and level stats
 * and closes the detail and loading dialogs. It then marks the replaced item inactive and the
 * pending one active in the fragment's list, redraws, plays a sound and clears pendingEquipment.
 * On error it shows the message, closes the dialogs and also clears pendingEquipment, which is
 * what lets activateEquipment accept the next request.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.UserEquipmentManager;
import com.gavin.memedia.http.UserLevelManager;
import com.gavin.memedia.http.api.EquipmentActivateInterface;
import com.gavin.memedia.http.model.reponse.HttpEquipment;
import com.gavin.memedia.http.model.reponse.HttpEquipmentActivateResponse;
import com.gavin.memedia.util.ToastUtils;

class EquipmentActivateCallback implements EquipmentActivateInterface.EquipmentActivateCallback {
	final EquipmentFragment owner;

	EquipmentActivateCallback(EquipmentFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onSuccess(HttpEquipmentActivateResponse response) {
		// Reads pendingEquipment, so it must run before the field is cleared at the end. The
		// replacement ids are null when nothing is replaced; -1 tells replaceEquipment so.
		UserEquipmentManager.getInstance(owner.context).replaceEquipment(
				response.replaceUserEquipmentId == null ? -1 : response.replaceUserEquipmentId,
				response.replaceEquipmentId == null ? -1 : response.replaceEquipmentId, owner.pendingEquipment);
		UserLevelManager.getInstance(owner.context).updateLevelStats(
				response.basicAtk, response.basicHeal, response.totalAtk,
				response.totalHeal);
		// Only a fragment showing category 3 notifies its change listener.
		if (owner.changeListener != null && owner.category == 3) {
			owner.changeListener.onEquipmentChanged();
		}
		if (owner.equipmentDialog != null && owner.equipmentDialog.isShowing()) {
			owner.equipmentDialog.cancel();
		}
		owner.dismissLoadingDialog();
		
		// Both replacement ids must be present and replaceEquipmentId must be positive; every list
		// entry matching both ids is then flagged inactive, so the list shows one active item
		// after the swap.
		if (response.replaceUserEquipmentId != null
				&& response.replaceEquipmentId != null
				&& response.replaceEquipmentId > 0) {
			for (HttpEquipment equipment : owner.equipments) {
				if (equipment.equipmentId == response.replaceEquipmentId
						&& equipment.userEquipmentId == response.replaceUserEquipmentId) {
					equipment.isActive = 0;
				}
			}
		}
		owner.pendingEquipment.isActive = 1;
		owner.adapter.notifyDataSetChanged();
		owner.soundPlayer.playResource(R.raw.weapon_armed);
		owner.pendingEquipment = null;
	}

	@Override
	public void onError(String message) {
		owner.dismissLoadingDialog();
		ToastUtils.showShortToast(owner.context, message);
		if (owner.equipmentDialog != null && owner.equipmentDialog.isShowing()) {
			owner.equipmentDialog.cancel();
		}
		owner.pendingEquipment = null;
	}
}
