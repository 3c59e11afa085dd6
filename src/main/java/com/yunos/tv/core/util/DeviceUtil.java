/*
 * Reports the device model name as the platform's Build reports it.
 */
package com.yunos.tv.core.util;

import android.os.Build;

public class DeviceUtil {

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
