/*
 * Holds compile-time constants for this build: application id, build type, debug switch, channel,
 * and version code and name.
 */
package com.gavin.memedia;

/**
 * Basic build information.
 *
 */
public final class BuildInfo {

    public static final String APPLICATION_ID = "com.gavin.memedia";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG =  false;

    public static final String CHANNEL = "channel9639";

    public static final int VERSION_CODE = 310;

    public static final String VERSION_NAME = "3.1.0";
}
