/*
 * Controls brightness at two levels. applyWindowBrightness changes only one window's layout
 * attributes. The other methods read and write the system settings through the content resolver.
 * All values use the settings' 0-255 scale, and the window path converts them to the 0-1 fraction
 * used by WindowManager.LayoutParams.
 */
package com.gavin.memedia.util;

import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen brightness on the 0-255 scale of Settings.System.SCREEN_BRIGHTNESS. The system setters
 * need the WRITE_SETTINGS permission. The class is never instantiated.
 */
public class BrightnessUtils {
    private static final int MIN_BRIGHTNESS = 1;
    private static final int MAX_BRIGHTNESS = 255;

    private BrightnessUtils() {
    }

    /**
     * Sets the brightness of this window only, clamped to 1-255 (0 would turn some screens off),
     * and returns the value applied. For example, 300 gives 255.
     */
    public static int applyWindowBrightness(Window window, int brightness) {
        // Clamps both ends. For example, 0 gives 1, -5 gives 1 and 128 stays 128.
        int value = Math.max(MIN_BRIGHTNESS, Math.min(MAX_BRIGHTNESS, brightness));
        WindowManager.LayoutParams attrs = window.getAttributes();
        // The float cast is required, since integer division would give 0 for every value below
        // 255. For example, 128 becomes 128 / 255, about 0.502.
        attrs.screenBrightness = value / (float) MAX_BRIGHTNESS;
        // getAttributes is written back through setAttributes, which is what makes the changed
        // brightness take effect.
        window.setAttributes(attrs);
        return value;
    }

    /**
     * An unreadable setting counts as manual brightness.
     */
    public static boolean isAutoBrightness(Context context) {
        try {
            // getInt throws SettingNotFoundException when the mode setting is absent, and the
            // catch below maps that to false.
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public static void disableAutoBrightness(Context context) {
        // While automatic mode is on, the system adjusts brightness itself, so a value from
        // setBrightness may not show until this manual mode is set.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void enableAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * Writes the system-wide brightness, which outlasts this app.
     */
    public static void setBrightness(Context context, int brightness) {
        // The value is written as given, with no clamping like applyWindowBrightness, so it should
        // already be within 0-255.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                brightness);
    }
}
