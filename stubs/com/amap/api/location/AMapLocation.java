// Stand-in for the AMap SDK's AMapLocation: an Android fix plus the address Android's Geocoder gives it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String address;

    public AMapLocation(Location location) {
        super(location);
    }

    public String getAddress() {
        return address;
    }
}
