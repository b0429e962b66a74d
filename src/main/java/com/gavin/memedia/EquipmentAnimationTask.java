/*
 * Plays the visual and sound effect for an equipment interaction. run() tries to build a one-shot
 * frame animation from the .png entries of the equipment's downloaded zip. It falls back to a
 * built-in attack or cure drawable chosen by type. If no animation results, it reports the result
 * straight to onInteractSuccess. Otherwise it shows the animation panel, schedules
 * AnimationEndTask for when the frames should be done and plays a downloaded or built-in sound;
 * AnimationEndTask reads fragment and response back from this task.
 */
package com.gavin.memedia;

import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.activeandroid.util.NaturalOrderComparator;
import com.gavin.memedia.http.model.reponse.HttpTopicInteractResponse;
import com.gavin.memedia.model.UserEquipment;
import com.gavin.memedia.util.log.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Worker that plays equipment animation after interaction.
 */
class EquipmentAnimationTask implements Runnable {

	final TopicDetailFragment fragment;
	final UserEquipment equipment;
	/**
	 * 0 selects the attack defaults and 1 the cure defaults; any other value has no fallback
	 * animation or sound.
	 */
	final int type;
	final HttpTopicInteractResponse response;

	EquipmentAnimationTask(TopicDetailFragment fragment, UserEquipment equipment,
	                       int type, HttpTopicInteractResponse response) {
		this.fragment = fragment;
		this.equipment = equipment;
		this.type = type;
		this.response = response;
	}

	@Override
	public void run() {
		AnimationDrawable animation;

		AnimationDrawable dynamicAnimation = new AnimationDrawable();

		// One-shot makes the animation stop on its last frame instead of looping.
		dynamicAnimation.setOneShot(true);

		if (equipment != null && equipment.isAnimationResExists(fragment.context)) {
			try {
				ZipFile zipFile = new ZipFile(new File(equipment.getAnimationResDownloadFilePath(fragment.context)));

				Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();

				List<String> contents = new ArrayList<String>();

				while (zipEntries.hasMoreElements()) {
					String entryName = zipEntries.nextElement().getName();
					if (entryName.endsWith(".png")) {
						contents.add(entryName);
					}
				}

				// Natural order keeps numbered frames in numeric order, e.g. frame2.png before
				// frame10.png, where plain string order would put frame10 first.
				Collections.sort(contents, new NaturalOrderComparator());

				Logger.info(contents.toString());

				if (!contents.isEmpty()) {
					for (String name : contents) {
						ZipEntry zipEntry = zipFile.getEntry(name);
						InputStream inputStream = zipFile.getInputStream(zipEntry);
						// Each frame lasts 80 ms, the same per-frame value the end task's delay is
						// computed from below.
						dynamicAnimation.addFrame(new BitmapDrawable(fragment.context.getResources(), BitmapFactory.decodeStream(inputStream)), 80);
					}
					animation = dynamicAnimation;
				} else {
					animation = null;
				}
			} catch (Exception e) {
				Logger.info("generate equipment animation error: " + e);
				animation = null;
			}
		} else {
			animation = null;
		}

		if (animation == null) {
			if (type == 0) {
				animation = (AnimationDrawable) fragment.context.getResources().getDrawable(R.drawable.default_attack);
			} else if (type == 1) {
				animation = (AnimationDrawable) fragment.context.getResources().getDrawable(R.drawable.default_cure);
			}
		}

		// With no animation at all, e.g. type 2 without a usable zip, the result is reported right
		// away and no sound plays.
		if (animation == null) {
			fragment.onInteractSuccess(response.equipmentName, response.equipmentImgUrl, response.exp, response.chestCoinCnt);
		} else {
			((ImageView) fragment.animationParent.findViewById(R.id.animation_image_view)).setImageDrawable(animation);
			fragment.animationParent.setVisibility(View.VISIBLE);
			// The end delay is frame count times 80 ms, e.g. 12 frames hide the panel after 960
			// ms; it is posted before start() so the timer runs alongside the animation.
			fragment.animationParent.postDelayed(new AnimationEndTask(this), animation.getNumberOfFrames() * 80);
			animation.start();

			// A downloaded sound file is used when it exists on disk; otherwise the built-in sound
			// for type 0 or 1 plays.
			if (equipment != null && new File(equipment.getSoundResFilePath(fragment.context)).exists()) {
				fragment.shareHelper.play(equipment.getSoundResFilePath(fragment.context));
			} else {
				// if not, play local resource
				if (type == 0) {
					fragment.shareHelper.playResource(R.raw.attack_default);
				} else if (type == 1) {
					fragment.shareHelper.playResource(R.raw.cure_default);
				}
			}
		}
	}
}
