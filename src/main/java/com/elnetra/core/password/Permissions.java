/*
 * Holds the flashlight permission name as a constant.
 */
package com.elnetra.core.password;

public final class Permissions {
    public final static class FlashlightPermission {
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}
