/*
 * Single version check: true on Android O, API level 26, and later.
 */
package com.melnorio.scenic.utils;

import android.os.Build;

public class DeviceUtils {

    /**
     * Android 8.0及以上
     */
    public static boolean hasO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
