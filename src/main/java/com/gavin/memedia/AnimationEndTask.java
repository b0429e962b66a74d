/*
 * Clears the animation image, hides the animation panel and then passes the interaction result to
 * the fragment's onInteractSuccess, once EquipmentAnimationTask's delay for the frames has run
 * out.
 */
package com.gavin.memedia;

import android.view.View;
import android.widget.ImageView;

/**
 * Worker that hides animation panel after equipment animation is done.
 */
class AnimationEndTask implements Runnable {
	final EquipmentAnimationTask task;

	AnimationEndTask(EquipmentAnimationTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		((ImageView) task.fragment.animationParent.findViewById(R.id.animation_image_view)).setImageDrawable(null);
		task.fragment.animationParent.setVisibility(View.GONE);
		task.fragment.onInteractSuccess(task.response.equipmentName, task.response.equipmentImgUrl, task.response.exp, task.response.chestCoinCnt);
	}
}
