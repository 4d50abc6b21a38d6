/*
 * Bound service whose LocationBinder acts as an AMap LocationSource: a map calls activate to start
 * location fixes and deactivate to stop them. activate builds one high-accuracy AMapLocationClient
 * and registers the binder as its listener. Each fix reaches the map's listener only while
 * locationType is "sight" or "facility". The client and the listener are fields of the service,
 * shared by the binder and by onUnbind.
 */
package com.melnorio.scenic.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;

/**
 * 用途：定位服务
 */

public class LocationService extends Service {
    /**
     * Set only through LocationBinder.setLocationType. While it is empty or holds another value,
     * onLocationChanged drops every fix.
     */
    String locationType;

    public static final String TAG = LocationService.class.getSimpleName();

    /**
     * There is one binder per service instance, and every onBind returns it.
     */
    LocationService.LocationBinder binder = new LocationService.LocationBinder();
    MapView mapView;
    LocationSource.OnLocationChangedListener listener;
    AMapLocationClient locationClient;
    AMapLocationClientOption locationOption;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate() executed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand() executed");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy() executed");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocationBinder extends Binder implements AMapLocationListener, LocationSource{


        public void setLocationType(String locationType) {
            LocationService.this.locationType = locationType;
        }

        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            listener = onLocationChangedListener;
            // The null check stops a repeated activate from building a second client. A repeated
            // call only replaces the listener that receives fixes.
            if (locationClient == null) {
                locationClient = new AMapLocationClient(getApplicationContext());
                locationOption = new AMapLocationClientOption();
                // 设置定位回调监听
                locationClient.setLocationListener(this);
                // 设置为高精度定位模式
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // The interval is in milliseconds, so a fix is requested about every five seconds.
                locationOption.setInterval(5000);
                locationOption.setOnceLocationLatest(true);
                locationClient.setLocationOption(locationOption);
                //启动定位
                locationClient.startLocation();
            }
        }

        @Override
        public void deactivate() {
            // Clearing the listener first means a late callback finds no target and forwards
            // nothing.
            listener = null;
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            // Clearing the field lets a later activate build a new client.
            locationClient = null;
        }

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (listener != null && amapLocation != null) {
                // Both accepted types forward the fix in the same way. Any other type, or none,
                // leaves the map without updates.
                if (!TextUtils.isEmpty(locationType) && locationType.equals("sight")){
                    listener.onLocationChanged(amapLocation);
                }else if (!TextUtils.isEmpty(locationType) && locationType.equals("facility")) {
                    listener.onLocationChanged(amapLocation);
                }
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding releases the map view and the location client if either is set. The field is
        // cleared, so the next activate builds a fresh client.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = null;
        return super.onUnbind(intent);
    }
}
