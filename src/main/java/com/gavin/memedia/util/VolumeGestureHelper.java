/*
 * Turns vertical drag distances into changes of the music-stream volume and the window brightness,
 * and shows the new level as a percentage in a VolumeToast. A drag across the full maxDistance
 * moves the value by three times its whole range, so short drags are enough. Static helpers save
 * brightness and volume state in preferences and restore it. They also switch system
 * auto-brightness off while the custom level is in use and back on later.
 */
package com.gavin.memedia.util;

import android.content.Context;
import android.media.AudioManager;
import android.view.Window;

public class VolumeGestureHelper {
    public static final String KEY_SYSTEM_VOLUME = "key_system_volume";
    public static final String KEY_MEM_VOLUME = "key_mem_volume";
    public static final String KEY_IS_MUTE = "key_is_mute";
    public static final String KEY_MEM_BRIGHTNESS = "key_mem_brightness";

    public static final String KEY_BRIGHTNESS_AUTO = "key_brightness_auto";

    /**
     * 255 * 0.48 = 122.4, truncated to 122.
     */
    private static final int DEFAULT_BRIGHTNESS = (int) (255 * 0.48f);

    private AudioManager audioManager = null;

    private int maxVolume = 0;

    private VolumeToast toast;

    public VolumeGestureHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        toast = new VolumeToast(context);
    }

    /**
     * Example: maxVolume 15, current 10, moved 100 of 1000: 100/1000*15*3 = 4.5, truncated to 4.
     * The new volume is 6 and the percent shown is 6*100/15 = 40. The result never drops below 0.
     */
    public int decreaseVolume(float moveDistance, float maxDistance) {
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int newVolume = Math.max(currentVolume - (int) (moveDistance / maxDistance * maxVolume *
                3f), 0);

        int percent = newVolume * 100 / maxVolume;
        toast.showPercent(percent, VolumeToast.TYPE_VOLUME);

        setSystemVolume(newVolume);

        return newVolume;
    }

    /**
     * Same scaling as decreaseVolume, with the result capped at maxVolume.
     */
    public int increaseVolume(float moveDistance, float maxDistance) {
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int newVolume = Math.min(((currentVolume + (int) (moveDistance / maxDistance *
                maxVolume * 3f))), maxVolume);

        int percent = newVolume * 100 / maxVolume;
        toast.showPercent(percent, VolumeToast.TYPE_VOLUME);

        setSystemVolume(newVolume);

        return newVolume;
    }

    /**
     * Flags of 0 ask the system not to show its own volume UI, leaving the custom toast as the
     * only indicator.
     */
    private void setSystemVolume(int newVolume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
    }

    /**
     * The step is moved/max*255*3. Example: 50 of 1000 gives 38. The percent is computed from the
     * value applyWindowBrightness returns, not from the requested one.
     */
    public int decreaseBrightness(float moveDistance, float maxDistance, int currentBrightness,
                                  Window window) {
        int newBrightness = BrightnessUtils.applyWindowBrightness(window, currentBrightness -
                (int) (moveDistance / maxDistance * 255 * 3f));
        int percent = newBrightness * 100 / 255;
        toast.showPercent(percent, VolumeToast.TYPE_BRIGHTNESS);

        return newBrightness;
    }

    public int increaseBrightness(float moveDistance, float maxDistance, int currentBrightness,
                                  Window window) {
        int newBrightness = BrightnessUtils.applyWindowBrightness(window, currentBrightness +
                (int) (moveDistance / maxDistance * 255 * 3f));
        int percent = newBrightness * 100 / 255;
        toast.showPercent(percent, VolumeToast.TYPE_BRIGHTNESS);

        return newBrightness;
    }

    /**
     * When system auto-brightness is on, it is turned off and that fact is saved, so
     * applyAutoBrightness can turn it back on later. The window then gets the saved brightness, or
     * 122 if none was saved.
     */
    public static void restoreBrightness(Context context, Window window) {
        if(BrightnessUtils.isAutoBrightness(context)) {
            BrightnessUtils.disableAutoBrightness(context);
            PreferencesHelper.putValue(context, KEY_BRIGHTNESS_AUTO, true);
        }
        int value = PreferencesHelper.getValue(context, KEY_MEM_BRIGHTNESS,
                DEFAULT_BRIGHTNESS);
        BrightnessUtils.applyWindowBrightness(window, value);
    }

    /**
     * The saved flag is not cleared here, so each call while it is true re-enables
     * auto-brightness.
     */
    public static void applyAutoBrightness(Context context) {
        boolean value = PreferencesHelper.getValue(context, KEY_BRIGHTNESS_AUTO, false);
        if(value) {
            BrightnessUtils.enableAutoBrightness(context);
        }
    }

    public static void saveVolumeState(Context context, boolean isMute, int memVolume) {
        PreferencesHelper.putValue(context, KEY_IS_MUTE, isMute);
        PreferencesHelper.putValue(context, KEY_MEM_VOLUME, memVolume);
    }

    public static void saveBrightness(Context context, int brightness) {
        PreferencesHelper.putValue(context, KEY_MEM_BRIGHTNESS, brightness);
    }

    /**
     * The toast and audio manager are dropped, so the volume and brightness methods cannot be used
     * on this instance afterwards.
     */
    public void release() {
        toast.release();
        toast = null;
        audioManager = null;
    }
}
