/*
 * Edits a sight's basic details (name, order number, map point and address), prefilled from a bean
 * passed in as the "info" extra or left blank. The location comes from one of three routes: a
 * single fix from the bound LocationService, a point picked in TouristMapActivity and
 * reverse-geocoded into an address, or the bean's stored map point. The first two write tvLocation
 * as "longitude,latitude". Permission requests 111 and 112 pause locate() and resume it in
 * onRequestPermissionsResult. Once checkInput passes, the store button creates or updates the spot
 * on the server depending on the bean's id, and next step passes the filled bean to
 * SightIntroInfoActivity.
 */
package com.melnorio.scenic.ui.activity.scenic.sight;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.melnorio.common.util.CoordinateParser;
import com.melnorio.common.util.ToastUtils;
import com.melnorio.common.util.InputValidator;
import com.melnorio.scenic.R;
import com.melnorio.scenic.bean.ScenicSpotTypeEnum;
import com.melnorio.scenic.bean.SpotBasicInfoBean;
import com.melnorio.scenic.http.ApiClient;
import com.melnorio.scenic.http.subscriber.ApiSubscriber;
import com.melnorio.scenic.http.callback.ResultCallback;
import com.melnorio.scenic.http.vo.CommonVO;
import com.melnorio.scenic.http.vo.ScenicSpotVO;
import com.melnorio.scenic.service.LocationService;
import com.melnorio.scenic.ui.activity.common.BaseActivity;
import com.melnorio.scenic.ui.activity.map.TouristMapActivity;
import com.melnorio.scenic.utils.GPSHelper;
import com.melnorio.scenic.utils.SharedP;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 景点-基础信息
 */

public class SightBasicInfoActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView    tvTitle;
    @BindView(R.id.et_basic_info)
    EditText    etBasicInfo;
    @BindView(R.id.et_order)
    EditText    etOrder;
    @BindView(R.id.tv_location)
    TextView    tvLocation;
    @BindView(R.id.et_address)
    EditText    etAddress;
    @BindView(R.id.tv_real_num)
    TextView    tvRealNum;
    /**
     * Spot being edited. initData replaces this instance with the "info" extra, which may be null,
     * so later code checks for null before using it.
     */
    private ScenicSpotVO.ContentBean spotContent = new ScenicSpotVO.ContentBean();

    /**
     * Most recent coordinates, set by the location fix, by the map result, by the map launch and
     * by checkInput's distance check.
     */
    private LatLng                        latLng;
    /**
     * Binder of the bound LocationService; it is set in onServiceConnected and deactivated on
     * disconnect.
     */
    private LocationService.LocationBinder locationSource;
    /**
     * Reference point read from SharedP under "sightMapPoint" (empty by default); checkInput
     * measures the 500 km limit from it.
     */
    private String                        mapPoint;
    /**
     * True while bindService has succeeded and the connection has not been released, so onDestroy
     * unbinds only a live binding.
     */
    private boolean                       locationBound;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 112 is the code locate(true) uses, so a grant resumes by binding the location service as
        // locate would have.
        if (requestCode == 112) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(SightBasicInfoActivity.this, LocationService.class);
                locationBound = bindService(intent, locationConnection, Activity.BIND_AUTO_CREATE);
            } else {
                ToastUtils.show(SightBasicInfoActivity.this, getString(R.string.location_fail_info));
            }
        } else if (requestCode == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setClass(SightBasicInfoActivity.this, TouristMapActivity.class);
                if (!TextUtils.isEmpty(tvLocation.getText().toString().trim())) {
                    double lat = CoordinateParser.parseLatitude(tvLocation.getText().toString().trim());
                    double lng = CoordinateParser.parseLongitude(tvLocation.getText().toString().trim());
                    latLng = new LatLng(lat, lng);
                    intent.putExtra("latLng", latLng);
                }
                // Its result returns to onActivityResult under request code 101.
                startActivityForResult(intent, 101);
            } else {
                ToastUtils.show(SightBasicInfoActivity.this, getString(R.string.location_fail_info));
            }
        }

        // The base class is called last, after this activity's own handling of both codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sight_basic_info);
        ButterKnife.bind(this);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before a fix still releases the location service.
        if (locationBound) {
            unbindService(locationConnection);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves at once only when all four fields are blank; otherwise the exit dialog asks
        // first. The same test guards the ll_back button in onViewClicked.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (TextUtils.isEmpty(etBasicInfo.getText().toString().trim()) && TextUtils.isEmpty(etOrder.getText().toString().trim()) && TextUtils.isEmpty(tvLocation.getText().toString().trim()) && TextUtils.isEmpty(etAddress.getText().toString().trim())) {
                finish();
            } else {
                showExitDialog();
            }
            // For back, super is not called, so the default back handling does not run in this
            // method.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the map started with code 101 is applied; a cancelled pick
        // changes nothing.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                latLng = data.getParcelableExtra("latlng");
                // Stored as longitude first, then latitude, matching the text the location fix
                // writes.
                tvLocation.setText(latLng.longitude + "," + latLng.latitude);
                GeocodeSearch geocodeSearch = new GeocodeSearch(this);
                geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                        // A failed lookup (any code but 1000) leaves the address as it is.
                        if (i == 1000 && regeocodeResult != null) {
                            etAddress.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                    }
                });
                // LatLonPoint takes latitude before longitude, the reverse of the text written
                // just above.
                LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                // Reverse-geocodes the picked point within a radius of 200, in the library's AMAP
                // coordinate type; the result fills etAddress asynchronously.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);

            }
        }
    }

    @OnClick({R.id.ll_back, R.id.iv_get_location, R.id.tv_see_map, R.id.tv_store, R.id.tv_next_step})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                if (TextUtils.isEmpty(etBasicInfo.getText().toString().trim()) && TextUtils.isEmpty(etOrder.getText().toString().trim())
                        && TextUtils.isEmpty(tvLocation.getText().toString().trim()) && TextUtils.isEmpty(etAddress.getText().toString().trim())) {
                    finish();
                } else {
                    showExitDialog();
                }
                break;
            case R.id.iv_get_location:
                locate(true);
                break;
            case R.id.tv_see_map:
                locate(false);
                break;
            // A bean whose id is above 0 already exists on the server and is updated; a missing
            // bean or an id of 0 or below creates a new spot.
            case R.id.tv_store:
                if (checkInput()) {
                    if (spotContent != null) {
                        if (spotContent.getId() > 0) {
                            updateSpot();
                        } else {
                            saveSpot();
                        }
                    } else {
                        saveSpot();
                    }
                }
                break;
            case R.id.tv_next_step:
                // After checkInput the order text is known to be digits in 1..99999, so parseInt
                // cannot fail here.
                if (checkInput()) {
                    if (spotContent == null) {
                        spotContent = new ScenicSpotVO.ContentBean();
                    }
                    spotContent.setName(etBasicInfo.getText().toString().trim());
                    spotContent.setOrder(Integer.parseInt(etOrder.getText().toString().trim()));
                    spotContent.setMapPoint(tvLocation.getText().toString().trim());
                    spotContent.setAddress(etAddress.getText().toString().trim());
                    // The bean goes to the next screen locally; nothing is sent to the server on
                    // this path.
                    Intent intent = new Intent();
                    intent.setClass(this, SightIntroInfoActivity.class);
                    intent.putExtra("info", spotContent);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void initViews() {
        setStatusBar();
        tvTitle.setText(getString(R.string.sight_basic_info));
        // Shows a live character count for the address, which switches to colfe2727 above 100
        // characters, the same limit checkInput enforces.
        etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvRealNum.setText(String.valueOf(editable.toString().length()));
                if (editable.toString().length() > 100) {
                    tvRealNum.setTextColor(getResources().getColor(R.color.colfe2727));
                } else {
                    tvRealNum.setTextColor(getResources().getColor(R.color.colaaaaaa));
                }
            }
        });

        if (null != spotContent) {
            if (!TextUtils.isEmpty(spotContent.getName())) {
                etBasicInfo.setText(spotContent.getName());
                etBasicInfo.setSelection(spotContent.getName().length());
            }
            // Order 0 is treated as unset, and values above 99999 are outside what checkInput
            // accepts, so neither is shown.
            if (spotContent.getOrder() != 0 && spotContent.getOrder() <= 99999) {
                etOrder.setText(String.valueOf(spotContent.getOrder()));
            }
            if (!TextUtils.isEmpty(spotContent.getMapPoint())) {
                tvLocation.setText(spotContent.getMapPoint());
            }
            if (!TextUtils.isEmpty(spotContent.getAddress())) {
                etAddress.setText(spotContent.getAddress());
            }
        } else {
            etBasicInfo.setText("");
            etOrder.setText("");
            tvLocation.setText("");
            etAddress.setText("");
        }
    }

    private void showExitDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(v).show();
        // btn_left and iv_close only dismiss the dialog; btn_right dismisses it and also leaves
        // the screen.
        v.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void initData() {
        // This can overwrite the field's default bean with null when no "info" extra was passed.
        spotContent = getIntent().getParcelableExtra("info");
        mapPoint = SharedP.getString(this, "sightMapPoint", "");
    }

    /**
     * true fetches the device position through LocationService; false opens the map picker.
     * Without the location permission, the request code (112 or 111) records which of these to
     * resume after the user answers.
     */
    private void locate(boolean isGetLocation) {
        //检查定位服务
        if (!GPSHelper.isLocationEnabled(this)) {
            ToastUtils.show(this, this.getString(R.string.location_fail_info));
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (isGetLocation) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 112);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 111);
            }
        } else {
            if (isGetLocation) {
                Intent intent = new Intent(SightBasicInfoActivity.this, LocationService.class);
                locationBound = bindService(intent, locationConnection, Activity.BIND_AUTO_CREATE);
            } else {
                Intent intent = new Intent();
                intent.setClass(SightBasicInfoActivity.this, TouristMapActivity.class);
                // The current location text, when present, is parsed and passed as "latLng" so the
                // map opens at that point.
                if (!TextUtils.isEmpty(tvLocation.getText().toString().trim())) {
                    double lat = CoordinateParser.parseLatitude(tvLocation.getText().toString().trim());
                    double lng = CoordinateParser.parseLongitude(tvLocation.getText().toString().trim());
                    latLng = new LatLng(lat, lng);
                    intent.putExtra("latLng", latLng);
                }
                startActivityForResult(intent, 101);
            }

        }

    }

    /**
     * Checks the name, order, location, and address in that order, showing a toast for the first
     * failure only. For the name, it checks that it is not blank, that its untrimmed length is at
     * most 32, and that InputValidator accepts it. For the order, it must be 1..99999. For the
     * address, it checks that it is not blank, that its untrimmed length is at most 100, and that
     * InputValidator accepts it.
     */
    private boolean checkInput() {
        boolean result = false;
        if (TextUtils.isEmpty(etBasicInfo.getText().toString().trim())) {
            ToastUtils.show(this, this.getString(R.string.sight_name_null_toast));
            return result;
        }
        if (etBasicInfo.getText().toString().length() > 32) {
            ToastUtils.show(this, this.getString(R.string.sight_name_more_toast));
            return result;
        }
        if (!InputValidator.isValidInput(etBasicInfo.getText().toString())) {
            ToastUtils.show(this, this.getString(R.string.sight_name_format_toast));
            return result;
        }
        if (TextUtils.isEmpty(etOrder.getText().toString().trim())) {
            ToastUtils.show(this, this.getString(R.string.sight_order_null_toast));
            return result;
        }
        // Parsed trimmed, like the emptiness test; more than nine digits is out of range and may
        // not fit an int.
        String order = etOrder.getText().toString().trim();
        // The length check comes first so parseInt never sees more than nine digits. For example,
        // "100000" has 6 digits but parses above 99999 and fails, and "-3" fails the lower bound.
        if (order.length() > 9 || Integer.parseInt(order) < 1 || Integer.parseInt(order) > 99999) {
            ToastUtils.show(this, this.getString(R.string.sight_order_format_toast));
            return result;
        }

        if (TextUtils.isEmpty(tvLocation.getText().toString().trim())) {
            ToastUtils.show(this, this.getString(R.string.sight_location_null_toast));
            return result;
        } else {
            // The distance check runs only when a reference point is stored and contains a comma.
            // calculateLineDistance returns metres, so dividing by 1000 gives kilometres. For
            // example, 600000 m is 600 km and is rejected, while 499999 m is 499.999 km and
            // passes. This branch also sets latLng from the location text.
            if (!TextUtils.isEmpty(mapPoint) && mapPoint.contains(",")) {
                LatLng mapPointLatLng = new LatLng(CoordinateParser.parseLatitude(mapPoint), CoordinateParser.parseLongitude(mapPoint));
                latLng = new LatLng(CoordinateParser.parseLatitude(tvLocation.getText().toString().trim()), CoordinateParser.parseLongitude(tvLocation.getText().toString().trim()));
                float distance = AMapUtils.calculateLineDistance(latLng, mapPointLatLng);
                if (distance / 1000 > 500) {
                    ToastUtils.show(this, this.getString(R.string.sight_location_more_toast));
                    return result;
                }
            }
        }
        if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            ToastUtils.show(this, this.getString(R.string.sight_detail_address_null_toast));
            return result;
        }
        if (etAddress.getText().toString().length() > 100) {
            ToastUtils.show(this, this.getString(R.string.sight_detail_address_more_toast));
            return result;
        }
        if (!InputValidator.isValidInput(etAddress.getText().toString())) {
            ToastUtils.show(this, this.getString(R.string.sight_detail_address_format_toast));
            return result;
        }
        result = true;
        return result;
    }

    /**
     * Creates a new spot of type VIEW. The coordinates are parsed from the location text, as in
     * updateSpot, so a location prefilled from the incoming bean is sent too.
     */
    private void saveSpot() {
        SpotBasicInfoBean param = new SpotBasicInfoBean();
        // The order is sent as trimmed text; checkInput has already checked its range.
        param.setName(etBasicInfo.getText().toString().trim());
        param.setOrder(etOrder.getText().toString().trim());
        param.setMapLat(String.valueOf(CoordinateParser.parseLatitude(tvLocation.getText().toString().trim())));
        param.setMapLng(String.valueOf(CoordinateParser.parseLongitude(tvLocation.getText().toString().trim())));
        param.setAddress(etAddress.getText().toString().trim());
        // Each spot saved from this screen is sent with the VIEW type code.
        param.setSpotType(ScenicSpotTypeEnum.VIEW.getCode());

        // The request runs on the io scheduler and its callbacks on the main thread, so
        // handleResult can touch views.
        Subscription subscription = ApiClient.getInstance().getSpotApi().addSpot(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber(new ResultCallback() {
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((CommonVO) o);
                    }

                    @Override
                    public void showMessage(String message) {
                        ToastUtils.show(SightBasicInfoActivity.this, message);
                    }

                    @Override
                    public void hideLoading() {
                        dissmissProgressDialog();
                    }

                    // A null result does nothing. On success, the server message is shown, the
                    // manager screen opens and this screen finishes. On failure, only the message
                    // is shown.
                    private void handleResult(CommonVO result) {
                        if (null != result) {
                            if (result.isSuccess()) {
                                ToastUtils.show(SightBasicInfoActivity.this, result.getMsg());
                                Intent intent = new Intent();
                                intent.setClass(SightBasicInfoActivity.this, SightManagerActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtils.show(SightBasicInfoActivity.this, result.getMsg());
                            }
                        }
                    }
                }));
        // Registers the subscription under "CANCEL_REQUEST" with the base class's Rx manager.
        getRxApiManager().add("CANCEL_REQUEST", subscription);
    }

    /**
     * Only called when spotContent has an id above 0, so spotContent is non-null here. Like
     * saveSpot, this parses the coordinates from the location text.
     */
    private void updateSpot() {
        // The location text is parsed here without trimming.
        String mapLat = String.valueOf(CoordinateParser.parseLatitude(tvLocation.getText().toString()));
        String mapLng = String.valueOf(CoordinateParser.parseLongitude(tvLocation.getText().toString()));
        SpotBasicInfoBean param = new SpotBasicInfoBean();
        param.setName(etBasicInfo.getText().toString().trim());
        param.setMapLat(mapLat);
        param.setMapLng(mapLng);
        param.setSpotType(ScenicSpotTypeEnum.VIEW.getCode().trim());
        param.setAddress(etAddress.getText().toString().trim());
        param.setOrder(etOrder.getText().toString().trim());

        // The spot id goes in as a string alongside the edited fields.
        Subscription subscription = ApiClient.getInstance().getSpotApi().updateSpot(String.valueOf(spotContent.getId()), param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber(new ResultCallback() {
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((CommonVO) o);
                    }

                    @Override
                    public void showMessage(String message) {
                        ToastUtils.show(SightBasicInfoActivity.this, message);
                    }

                    @Override
                    public void hideLoading() {
                        dissmissProgressDialog();
                    }

                    // Unlike saveSpot, a successful update opens the manager screen without
                    // finishing this one.
                    private void handleResult(CommonVO result) {
                        if (null != result) {
                            if (result.isSuccess()) {
                                ToastUtils.show(SightBasicInfoActivity.this, result.getMsg());
                                Intent intent = new Intent();
                                intent.setClass(SightBasicInfoActivity.this, SightManagerActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtils.show(SightBasicInfoActivity.this, result.getMsg());
                            }
                        }
                    }
                }));
        getRxApiManager().add("CANCEL_REQUEST", subscription);
    }

    /**
     * Runs the single location fix: on connect it shows progress and starts listening as type
     * "sight".
     */
    private ServiceConnection locationConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Stops updates on the binder set in onServiceConnected.
            locationSource.deactivate();
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            showProgressDialog();
            locationSource = (LocationService.LocationBinder) iBinder;
            locationSource.setLocationType("sight");
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    dissmissProgressDialog();
                    // A null location only shows a toast and keeps the service bound, so later
                    // updates still reach this listener.
                    if (null == location) {
                        ToastUtils.show(SightBasicInfoActivity.this, getString(R.string.sight_location_fail_toast));
                    } else {
                        AMapLocation mLocation = (AMapLocation) location;
                        etAddress.setText(mLocation.getAddress());
                        latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                        tvLocation.setText(mLocation.getLongitude() + "," + mLocation.getLatitude());
                        // After the first real fix the service is unbound and locationBound
                        // cleared, so onDestroy does not unbind a second time.
                        unbindService(locationConnection);
                        locationBound = false;
                    }
                }
            });


        }
    };
}
