/*
 * Location-setting check: true when either the GPS or the network provider is turned on.
 */
package com.melnorio.scenic.utils;

import android.content.Context;
import android.location.LocationManager;

public class GPSHelper {

    /**
     * GPS或网络定位是否已打开
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough, so a device with only network location on still counts as
        // enabled.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
