package com.elnetra.core.password.screenoff;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that lets the app turn the screen off (policy force-lock, res/xml/device_admin).
 */
public class ScreenOffAdminReceiver extends DeviceAdminReceiver {
}
