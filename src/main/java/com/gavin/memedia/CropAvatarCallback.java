/*
 * Reacts only to a CropView's load results: on success the view with id ucrop fades in with the
 * ucrop_fade_in animation, and on failure the owning activity's showErrorAndFinish is called.
 * Scale and rotation changes are ignored.
 */
package com.gavin.memedia;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gavin.memedia.ui.crop.view.CropView;

class CropAvatarCallback implements CropView.CropViewListener {
	final CropAvatarActivity activity;
	
	CropAvatarCallback(CropAvatarActivity act) {
		activity = act;
	}
	
	@Override
	public void onScaleChanged(float scale) {

	}

	@Override
	public void onRotationChanged(float angle) {

	}

	@Override
	public void onLoadComplete() {
		// The lookup goes through the activity, so this must run after the activity's content view
		// holds the ucrop view.
		View view = activity.findViewById(R.id.ucrop);
		Animation fadeInAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.ucrop_fade_in);
		fadeInAnimation.setAnimationListener(new VisibilityAnimationListener(this));
		view.startAnimation(fadeInAnimation);
	}

	@Override
	public void onLoadFailed(@android.support.annotation.NonNull Exception error) {
		activity.showErrorAndFinish();
	}
}
