/*
 * Holds app-wide constants: a logging tag string and default type value.
 */
package com.gavin.memedia;

public class AppConstants {
    public static final String APP_TAG = "Memedia_V5";

    public static final int TYPE_DEFAULT = 0;
}
