/*
 * Typed read and write access to one private SharedPreferences file, picking the typed getter or
 * putter from the runtime class of the value or the default. Writes go through EditorCompat, which
 * calls the editor's apply method when reflection finds it and falls back to commit otherwise. A
 * key must be read with a default of the same type it was written with, since SharedPreferences
 * rejects reading a value as another type.
 */
package com.gavin.memedia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gavin.memedia.util.log.Logger;

import java.lang.reflect.Method;

public class PreferencesHelper {
    private static final String preferencesName = "MeMedia_Preferences";

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString text; a null value matches no instanceof
            // check and reaches this call.
            editor.putString(key, value.toString());
        }

        EditorCompat.applyEditor(editor);
    }

    public static <T> T getValue(Context context, String key, T defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        T returnValue;
        // A null default is treated as a String read, so the stored string, or null, is returned.
        if (defaultValue == null || defaultValue instanceof String) {
            returnValue = (T) sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            returnValue = (T) (Integer) sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            returnValue = (T) (Boolean) sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            returnValue = (T) (Float) sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            returnValue = (T) (Long) sharedPreferences.getLong(key, (Long) defaultValue);
        } else {
            // For any other default type nothing is read, and the default itself comes back.
            returnValue = defaultValue;
        }
        return returnValue;
    }

    public static void removeValue(Context context, String key) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.remove(key);

        EditorCompat.applyEditor(editor);
    }

    private static class EditorCompat {
        /**
         * Looked up once, when EditorCompat is first used, and reused for every write.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            Method method = null;
            try {
                method = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                Logger.d("NoSuchMethodException: " + e);
            }

            return method;
        }

        public static void applyEditor(final SharedPreferences.Editor editor) {
            try {
                // A failed reflective call is only logged and falls through to commit, so the
                // write still happens, synchronously.
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                Logger.d("Exception" + e);
            }

            editor.commit();
        }
    }
}
