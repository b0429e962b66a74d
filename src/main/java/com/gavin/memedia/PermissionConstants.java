/*
 * Holds the custom permission string for the Getui push service.
 */
package com.gavin.memedia;

public final class PermissionConstants {

    public static final class GetuiPermission {

        public static final String permission = "getui.permission.GetuiService.com.gavin.memedia";
    }

}
