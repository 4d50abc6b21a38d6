/*
 * Shows a map where the user picks one point and returns it to the calling activity as a result.
 * On creation it reads an optional starting point from the intent. If there is one, the camera
 * moves there; otherwise it binds the location service and centres on the first real fix. Tapping
 * the map replaces the single marker and the held point. The right title button returns that point
 * under "latlng", and the locate button binds the service again. Each lifecycle callback is
 * forwarded to the MapView, and a bound flag lets onDestroy release the service.
 */
package com.melnorio.scenic.ui.activity.map;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.melnorio.common.util.ToastUtils;
import com.melnorio.scenic.R;
import com.melnorio.scenic.service.LocationService;
import com.melnorio.scenic.ui.activity.common.BaseActivity;

/**
 * 地图展示
 */

public class TouristMapActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right_title)
    TextView tvRightTitle;
    @BindView(R.id.mv_map)
    MapView mvMap;
    /**
     * Map taken from mvMap once in initMap; the tap listener and moveToLocation both draw on it.
     */
    private AMap aMap;
    private UiSettings uiSettings;
    /**
     * The one point shown and returned. It is set from the intent, from a location fix or from a
     * map tap, each replacing the last, and stays null until one of these happens.
     */
    private LatLng latLng;
    private LocationService.LocationBinder locationBinder;
    /**
     * True while bindService has succeeded and no fix has unbound it yet; onDestroy reads it so
     * the service is unbound at most once.
     */
    private boolean locationBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist_map);
        ButterKnife.bind(this);
        readIntentLocation();
        initTitle();
        initMap(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each host lifecycle event forwarded so its rendering pauses and resumes
        // with the activity.
        mvMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mvMap.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map keep its own state across recreation; onCreate later passes the same bundle
        // into mvMap.onCreate.
        mvMap.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mvMap.onDestroy();
        // Leaving before a fix still releases the location service.
        if (locationBound) {
            unbindService(locationConnection);
        }
    }

    @OnClick({R.id.ll_back, R.id.tv_right_title, R.id.iv_back_my_location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_back_my_location:
                bindLocationService();
                break;
            case R.id.tv_right_title:
                Intent intent = new Intent();
                // Returned under "latlng", the key FacilityBasicInfoActivity reads back; the
                // incoming point arrives under "latLng".
                intent.putExtra("latlng", latLng);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }


    private void initTitle() {
        setStatusBar();
        tvTitle.setText(getString(R.string.map_to_see));
        tvRightTitle.setText(getString(R.string.done));
    }

    private void initMap(Bundle savedInstanceState) {
        // mvMap.onCreate must run before getMap so the map exists; the null check keeps an
        // instance that is already held.
        mvMap.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mvMap.getMap();
        }
        uiSettings = aMap.getUiSettings();
        // The built-in locate button and zoom controls are hidden, and the map cannot be rotated
        // or tilted.
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Assigns the field rather than the same-named parameter, so the tapped point is
                // what the Done button returns.
                TouristMapActivity.this.latLng = latLng;
                // Clearing first keeps only one marker on the map.
                aMap.clear();
                aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_ckdt_dw)).position(TouristMapActivity.this.latLng));
            }
        });
        // A point passed in takes priority; the device location is requested only when there is
        // none.
        if (latLng != null) {
            moveToLocation();
        } else {
            bindLocationService();
        }
    }

    /**
     * 更新定位位置
     */
    private void moveToLocation() {
        aMap.clear();
        aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_ckdt_dw)).position(latLng));
        // Zoom 15 frames the point; the empty callback means nothing runs after the animation.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15), new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 启动定位服务
     */
    private ServiceConnection locationConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The progress dialog stays up until the first location callback dismisses it, whether
            // or not that fix is null.
            showProgressDialog();
            locationBinder = (LocationService.LocationBinder) iBinder;
            locationBinder.setLocationType("sight");
            locationBinder.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    dissmissProgressDialog();
                    if (location == null) {
                        ToastUtils.show(TouristMapActivity.this, getString(R.string.sight_location_fail_toast));
                    } else {
                        // The cast assumes the service delivers AMapLocation objects through the
                        // plain Location parameter.
                        AMapLocation aMapLocation = (AMapLocation) location;
                        LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        TouristMapActivity.this.latLng = latLng;
                        moveToLocation();
                        // Unbinding only after a real fix means a null fix leaves the service
                        // bound, so later updates can still arrive; onDestroy unbinds it then.
                        unbindService(locationConnection);
                        locationBound = false;
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this only when the service connection is lost, not after
            // unbindService; it stops updates through the binder.
            locationBinder.deactivate();
        }
    };


    /**
     * 接收传递过来的定位信息
     */
    private void readIntentLocation(){
        if (getIntent() != null){
            // Stays null when the caller sends no "latLng" extra, which makes initMap ask the
            // location service instead.
            latLng = getIntent().getParcelableExtra("latLng");
        }
    }

    /**
     * 绑定定位服务
     */
    private void bindLocationService() {
        // bindService returns false when binding fails, so locationBound stays false and onDestroy
        // skips unbinding.
        locationBound = bindService(new Intent(this, LocationService.class), locationConnection, Context.BIND_AUTO_CREATE);
    }
}
