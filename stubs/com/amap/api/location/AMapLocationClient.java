// Stand-in for the AMap SDK's AMapLocationClient: fixes from Android's LocationManager (GPS and
// network providers, at the option's interval), each handed on, on the main thread, as an AMapLocation
// whose address the stand-in GeocodeSearch looks up with Android's Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The coordinates are passed on as Android reports them, where the AMap SDK reports
            // GCJ-02 points in mainland China.
            deliver(new AMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        List<String> providers = locationManager.getAllProviders();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (providers.contains(provider)) {
                // Both providers are asked for whatever the option's mode says, where the AMap SDK
                // chooses its sources by that mode.
                locationManager.requestLocationUpdates(provider, option.interval, 0, locationListener, Looper.getMainLooper());
            }
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(locationListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(final AMapLocation location) {
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                location.address = result.getRegeocodeAddress().getFormatAddress();
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(location.getLatitude(), location.getLongitude()), 0, GeocodeSearch.AMAP));
    }
}
