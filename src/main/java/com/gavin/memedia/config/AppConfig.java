/*
 * Turns the stored server settings into a fresh AppConfig on every read. save keeps the whole
 * Setting as Gson JSON under one preference key. load parses it back and copies only HIDDEN_DAYS
 * across.
 */
package com.gavin.memedia.config;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.HttpAppSettings;
import com.gavin.memedia.util.PreferencesHelper;
import com.google.gson.Gson;

/**
 * The old version's client configuration. Its values come from the settings the server answers to
 * /Common/UserSettingGet (AppSettingsGet), which AppSettingsCallback stores with save. Before the
 * first answer there is no configuration: getInstance and load return null and the callers use
 * their own defaults.
 */
public class AppConfig {
    private static final String SETTINGS_KEY = "app_config_settings";

    /**
     * All four groups are always present and final; only their fields change, so callers need no
     * null check beyond the AppConfig itself.
     */
    public final Settings settings = new Settings();
    public final GuideConfig guideConfig = new GuideConfig();
    public final CallConfig callConfig = new CallConfig();
    public final Data data = new Data();

    public static class Settings {
        /**
         * Days counted before the first login or guide: the server's HIDDEN_DAYS.
         */
        public int hiddenDateChangeLimit;
    }

    public static class GuideConfig {
        /**
         * The server sends no value for it, so it keeps the guide's own default.
         */
        public boolean defaultChecked = true;
    }

    /**
     * The call-video limits. The server sends none of them, so each keeps the value that turns
     * its limit off: no call interval, no notification interval, no hidden calls, no number check.
     */
    public static class CallConfig {
        public int callInterval;
        public int hiddenNotificationInterval;
        public int hiddenCallTimes;
        public boolean callNumberVerify;
    }

    public static class Data {
        /**
         * Days after which a hidden long video shows again; the server sends none, and -1 means
         * never.
         */
        public int recoveryDays = -1;
    }

    /**
     * There is no caching: each call reads and parses the preference again and returns a new
     * object.
     */
    public static AppConfig getInstance(Context context) {
        return load(context);
    }

    /**
     * Reads the stored settings on each call, so a long-running caller sees the latest answer.
     */
    public static AppConfig load(Context context) {
        String json = PreferencesHelper.getValue(context, SETTINGS_KEY, (String) null);
        if (json == null) {
            return null;
        }
        HttpAppSettings.Setting setting = new Gson().fromJson(json, HttpAppSettings.Setting.class);
        AppConfig config = new AppConfig();
        // Every other field keeps its declared default, whatever else the stored Setting holds.
        config.settings.hiddenDateChangeLimit = toInt(setting.HIDDEN_DAYS);
        return config;
    }

    public static void save(Context context, HttpAppSettings.Setting setting) {
        // The whole Setting is stored, not just the fields that load copies.
        PreferencesHelper.putValue(context, SETTINGS_KEY, new Gson().toJson(setting));
    }

    /**
     * A missing or non-numeric value counts as 0.
     */
    private static int toInt(String value) {
        try {
            // Nothing is trimmed: "7" gives 7 but " 7" gives 0. Integer.parseInt(null) also throws
            // NumberFormatException, so null gives 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
