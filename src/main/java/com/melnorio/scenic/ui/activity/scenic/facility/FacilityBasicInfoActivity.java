/*
 * Form for a facility's basic details: a name, a type chosen from a wheel picker, a map point and
 * an address. An optional "info" bean from the intent prefills the form. Next fills that same bean
 * and passes it on. Save sends the fields to the server, updating when the bean has a positive id
 * and creating a new facility otherwise. The point comes either from a one-shot location fix,
 * which also fills the address, or from TouristMapActivity, whose returned point is reverse
 * geocoded into the address. Both routes first check that location is on and request fine location
 * permission with separate request codes, so a granted result resumes the right route.
 */
package com.melnorio.scenic.ui.activity.scenic.facility;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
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
import com.melnorio.common.util.InputValidator;
import com.melnorio.common.util.ToastUtils;
import com.melnorio.common.widget.wheelview.WheelViewPicker;
import com.melnorio.common.widget.wheelview.model.WheelItem;
import com.melnorio.common.widget.wheelview.listener.OnWheelSelectedListener;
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

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设备服务基础信息填写
 */

public class FacilityBasicInfoActivity extends BaseActivity {

    /**
     * Request codes: the first two tell onRequestPermissionsResult whether to take a fix or open
     * the map, and the third matches the map's reply in onActivityResult.
     */
    private static final int LOCATION_PERMISSION_CODE = 112;
    private static final int LOCATION_PERMISSION_CODE_TO_MAP = 111;
    private static final int MAP_TO_LOCATION = 101;

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_real_num)
    TextView tvRealNum;
    /**
     * The bean being edited. readIntentData replaces this default with the intent's "info" extra,
     * which may be null, so it is checked before use.
     */
    private ScenicSpotVO.ContentBean contentBean = new ScenicSpotVO.ContentBean();
    private WheelViewPicker wheelPicker;
    /**
     * Type choices, loaded once in readIntentData and handed to each new picker.
     */
    private ArrayList<WheelItem> typeList = new ArrayList<>();
    /**
     * Set from the picker or from the prefilled type code; Next and both save requests send its
     * code.
     */
    private ScenicSpotTypeEnum spotType;
    private LocationService.LocationBinder locationBinder;
    /**
     * Last known point. It is sent to the map as its start and is replaced by fixes, by map
     * results and by validateInput.
     */
    private LatLng latLng;
    /**
     * The saved "sightMapPoint" preference, read once. When it contains a comma, validateInput
     * uses it as the anchor for the distance check.
     */
    private String mapPoint;
    /**
     * True while a bindService call has succeeded and no fix has unbound it yet; onDestroy reads
     * it so the service is unbound at most once.
     */
    private boolean locationBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility_basic_info);
        ButterKnife.bind(this);
        readIntentData();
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

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An untouched form closes at once, while text in any of the four fields asks for
            // confirmation first; this is the same test the back button uses in onViewClicked.
            if (TextUtils.isEmpty(etName.getText().toString().trim())
                    && TextUtils.isEmpty(tvType.getText().toString().trim())
                    && TextUtils.isEmpty(tvLocation.getText().toString().trim())
                    && TextUtils.isEmpty(etAddress.getText().toString().trim())) {
                finish();
            } else {
                showExitDialog();
            }
            // The back key is handled here and not passed on to super.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 权限查询请求处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_CODE) {
            // An empty grantResults array means the request was interrupted, which is treated like
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationBound = bindService(new Intent(this, LocationService.class), locationConnection, Context.BIND_AUTO_CREATE);
            } else {
                ToastUtils.show(this, getString(R.string.location_fail_info));
            }
        } else if (requestCode == LOCATION_PERMISSION_CODE_TO_MAP) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                // Opening the map after the grant sends no start point, unlike requestLocation, so
                // the map locates the device itself.
                intent.setClass(this, TouristMapActivity.class);
                startActivityForResult(intent, MAP_TO_LOCATION);
            } else {
                ToastUtils.show(this, getString(R.string.location_fail_info));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a Done from the map counts; backing out returns RESULT_CANCELED and changes
        // nothing.
        if (requestCode == MAP_TO_LOCATION && resultCode == RESULT_OK) {
            if (data != null) {
                latLng = data.getParcelableExtra("latlng");
                // Shows "longitude,latitude", the same order the location fix writes and the text
                // that validateInput and both saves parse.
                tvLocation.setText(latLng.longitude + "," + latLng.latitude);
                GeocodeSearch geocodeSearch = new GeocodeSearch(this);
                geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                        // This reply arrives asynchronously and overwrites any address typed
                        // meanwhile. A failed lookup (any code but 1000) leaves the address.
                        if (i == 1000 && regeocodeResult != null) {
                            etAddress.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                    }
                });
                // LatLonPoint takes latitude first; 200 is the search radius around the point.
                LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                // The lookup runs asynchronously, and the listener above receives the answer
                // later.
                geocodeSearch.getFromLocationAsyn(query);
            }
        }
    }

    @OnClick({R.id.ll_back, R.id.ll_facility_type, R.id.tv_get_location, R.id.tv_see_map, R.id.tv_next_step, R.id.tv_store})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                if (TextUtils.isEmpty(etName.getText().toString().trim())
                        && TextUtils.isEmpty(tvType.getText().toString().trim())
                        && TextUtils.isEmpty(tvLocation.getText().toString().trim())
                        && TextUtils.isEmpty(etAddress.getText().toString().trim())) {
                    finish();
                } else {
                    showExitDialog();
                }
                break;
            case R.id.ll_facility_type:
                showTypePicker();
                break;
            case R.id.tv_get_location:
                requestLocation(true);
                break;
            case R.id.tv_see_map:
                requestLocation(false);
                break;
            case R.id.tv_next_step:
                // Next hands the filled bean on without saving; the location text goes in as the
                // map point without being parsed.
                if (validateInput()) {
                    if (contentBean == null) {
                        contentBean = new ScenicSpotVO.ContentBean();
                    }
                    contentBean.setName(etName.getText().toString().trim());
                    contentBean.setMapPoint(tvLocation.getText().toString().trim());
                    contentBean.setAddress(etAddress.getText().toString().trim());
                    // The type code comes from spotType, not from the text shown in tvType.
                    contentBean.setTypeCode(spotType.getCode());

                    Intent intent = new Intent();
                    intent.setClass(this, FacilityIntroInfoActivity.class);
                    intent.putExtra("info", contentBean);
                    startActivity(intent);
                }
                break;
            case R.id.tv_store:
                if (validateInput()) {
                    // A positive id marks a facility that already exists on the server, so it is
                    // updated; a missing bean or an id of 0 or less creates a new one.
                    if (contentBean != null && contentBean.getId() > 0) {
                        updateSpot();
                    } else {
                        createSpot();
                    }
                }
                break;
        }
    }


    private void initViews() {
        setStatusBar();
        tvTitle.setText(getString(R.string.sight_basic_info));
        etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the live length and turns red past 100 characters, the limit
                // validateInput enforces; for example, 101 characters shows "101" in red, while
                // 100 stays grey.
                tvRealNum.setText(String.valueOf(s.toString().length()));
                if (s.toString().length() > 100) {
                    tvRealNum.setTextColor(getResources().getColor(R.color.colfe2727));
                } else {
                    tvRealNum.setTextColor(getResources().getColor(R.color.colaaaaaa));
                }
            }
        });
        // contentBean is null when the intent carries no "info" extra, which gives an empty form.
        if (contentBean != null) {
            if (!TextUtils.isEmpty(contentBean.getName())) {
                etName.setText(contentBean.getName());
                // Places the cursor after the prefilled name.
                etName.setSelection(contentBean.getName().length());
            }
            if (!TextUtils.isEmpty(contentBean.getTypeCode())) {
                // Shows the bean's type name but maps its code into spotType, so a later save
                // sends the same prefilled code.
                tvType.setText(contentBean.getTypeName());
                spotType = ScenicSpotTypeEnum.getServiceTypeByCode(contentBean.getTypeCode());
            }
            if (!TextUtils.isEmpty(contentBean.getMapPoint())) {
                tvLocation.setText(contentBean.getMapPoint());
            }
            if (!TextUtils.isEmpty(contentBean.getAddress())) {
                etAddress.setText(contentBean.getAddress());
            }

        } else {
            etName.setText("");
            tvType.setText("");
            tvLocation.setText("");
            etAddress.setText("");
        }
    }

    /**
     * 退出对话框
     */
    private void showExitDialog() {
        View exitView = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
        final AlertDialog exitDialog = new AlertDialog.Builder(this).setView(exitView).show();
        // The left button and the close icon only dismiss the dialog; the right button also closes
        // the form, discarding the input.
        exitView.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitView.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                finish();
            }
        });
        exitView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });

    }

    /**
     * 弹出类型选择器
     */
    private void showTypePicker() {
        // A new picker is built on each tap and preselects the current type by name.
        wheelPicker = new WheelViewPicker(this);
        wheelPicker.setItems(typeList);
        if (spotType != null) {
            wheelPicker.setSelected(spotType.getName());
        }
        wheelPicker.setOnWheelSelectedListener(new OnWheelSelectedListener() {
            @Override
            public void onItemSelected(String text, String value) {
                tvType.setText(text);
                // The picker's value is the type code, which is looked up back into the enum.
                spotType = ScenicSpotTypeEnum.getServiceTypeByCode(value);
            }
        });
        wheelPicker.show(tvType);
    }

    /**
     * 请求定位
     *
     * @param isToLocation true为直接定位，不进入地图，设置填写地址
     *                     false为进入地图
     */
    private void requestLocation(boolean isToLocation) {
        // With location services off, both routes stop here, before any permission prompt.
        if (!GPSHelper.isLocationEnabled(this)) {
            ToastUtils.show(this, getString(R.string.location_fail_info));
            return;
        }
        // Without permission, the request code records which route to resume once the user
        // answers.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (isToLocation) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_CODE_TO_MAP);
            }
        } else {
            if (isToLocation) {
                // Binding starts a one-shot fix, which locationConnection handles.
                locationBound = bindService(new Intent(this, LocationService.class), locationConnection, Context.BIND_AUTO_CREATE);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, TouristMapActivity.class);
                // The current point, or null, becomes the map's start point; with null the map
                // finds the device itself.
                intent.putExtra("latLng", latLng);
                startActivityForResult(intent, MAP_TO_LOCATION);
            }
        }
    }

    /**
     * 启动定位服务
     */
    private ServiceConnection locationConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Stored on every connect so onServiceDisconnected can stop the updates.
            locationBinder = (LocationService.LocationBinder) iBinder;
            locationBinder.setLocationType("sight");
            locationBinder.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location == null) {
                        ToastUtils.show(FacilityBasicInfoActivity.this, getString(R.string.sight_location_fail_toast));
                    } else {
                        AMapLocation aMapLocation = (AMapLocation) location;
                        // A fix overwrites the address, the point and the location text together,
                        // using the same "longitude,latitude" order as the map result.
                        etAddress.setText(aMapLocation.getAddress());
                        latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        tvLocation.setText(aMapLocation.getLongitude() + "," + aMapLocation.getLatitude());
                        // Unbinding only after a real fix leaves the service bound after a null
                        // fix, until onDestroy.
                        unbindService(locationConnection);
                        locationBound = false;
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this only when the service connection is lost, not after
            // unbindService.
            locationBinder.deactivate();
        }
    };


    /**
     * 验证输入
     */
    private boolean validateInput() {
        // Checks run in order and stop at the first failure, which is shown as a toast; the result
        // is true only when every check passes.
        boolean flag = false;
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            ToastUtils.show(this, getString(R.string.sight_facility_name_null_toast));
        } else if (etName.getText().toString().length() > 32) {
            ToastUtils.show(this, getString(R.string.sight_facility_name_more_toast));
        } else if (!InputValidator.isValidInput(etName.getText().toString())) {
            ToastUtils.show(this, getString(R.string.sight_facility_name_format_toast));
        } else if (TextUtils.isEmpty(tvType.getText().toString())) {
            ToastUtils.show(this, getString(R.string.sight_facility_type_null_toast));
        } else if (TextUtils.isEmpty(tvLocation.getText().toString().trim())) {
            ToastUtils.show(this, getString(R.string.sight_facility_location_null_toast));
        } else if (!TextUtils.isEmpty(mapPoint) && mapPoint.contains(",")) {
            LatLng initLat = new LatLng(CoordinateParser.parseLatitude(mapPoint), CoordinateParser.parseLongitude(mapPoint));
            // This replaces latLng with the point parsed from the text field, the same point that
            // saving sends.
            latLng = new LatLng(CoordinateParser.parseLatitude(tvLocation.getText().toString().trim()), CoordinateParser.parseLongitude(tvLocation.getText().toString().trim()));
            // calculateLineDistance returns metres, so this value is in kilometres. A point
            // 600,000 m away gives 600 and is rejected, while 450,000 m gives 450 and moves on to
            // the address checks.
            double distance = AMapUtils.calculateLineDistance(latLng, initLat) / 1000;
            if (distance > 500) {
                ToastUtils.show(this, getString(R.string.sight_location_more_toast));
            } else if (TextUtils.isEmpty(etAddress.getText().toString())) {
                ToastUtils.show(this, getString(R.string.sight_detail_address_null_toast));
            } else if (etAddress.getText().toString().length() > 100) {
                ToastUtils.show(this, getString(R.string.sight_detail_address_more_toast));
            } else if (!InputValidator.isValidInput(etAddress.getText().toString())) {
                ToastUtils.show(this, getString(R.string.sight_detail_address_format_toast));
            } else {
                flag = true;
            }
        } else if (TextUtils.isEmpty(etAddress.getText().toString())) {
            ToastUtils.show(this, getString(R.string.sight_detail_address_null_toast));
        } else if (etAddress.getText().toString().length() > 100) {
            ToastUtils.show(this, getString(R.string.sight_detail_address_more_toast));
        } else if (!InputValidator.isValidInput(etAddress.getText().toString())) {
            ToastUtils.show(this, getString(R.string.sight_detail_address_format_toast));
        } else {
            flag = true;
        }
        return flag;
    }

    private void readIntentData() {
        // The "info" extra may be absent, which leaves contentBean null.
        contentBean = getIntent().getParcelableExtra("info");
        mapPoint = SharedP.getString(this, "sightMapPoint", "");
        typeList.addAll(ScenicSpotTypeEnum.getServiceTypeListWithoutView());
    }

    /**
     * 创建景区
     */
    private void createSpot() {
        SpotBasicInfoBean requestBean = new SpotBasicInfoBean();
        requestBean.setName(etName.getText().toString().trim());
        // Parsed from the location text, as updateSpot does, which also holds a prefilled point.
        requestBean.setMapLat(String.valueOf(CoordinateParser.parseLatitude(tvLocation.getText().toString().trim())));
        requestBean.setMapLng(String.valueOf(CoordinateParser.parseLongitude(tvLocation.getText().toString().trim())));
        // The address is sent untrimmed, unlike the name.
        requestBean.setAddress(etAddress.getText().toString());
        requestBean.setSpotType(spotType.getCode());
        // The request runs on the io scheduler, and callbacks arrive on the main thread, where the
        // dialog and the toasts are shown.
        Subscription subscription = ApiClient.getInstance().getSpotApi()
                .addSpot(requestBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber(new ResultCallback() {
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void hideLoading() {
                        dissmissProgressDialog();
                    }

                    @Override
                    public void showMessage(String msg) {
                        ToastUtils.show(FacilityBasicInfoActivity.this, msg);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The response is cast to CommonVO; handleResult shows its message whether
                        // it succeeded or not.
                        handleResult((CommonVO) o);
                    }
                }));
        getRxApiManager().add("CANCEL_REQUEST", subscription);
    }

    private void handleResult(CommonVO result) {
        if (result != null){
            // Success opens the facility list and leaves this form open beneath it.
            if (result.isSuccess()){
                ToastUtils.show(this, result.getMsg());
                Intent intent = new Intent();
                intent.setClass(this, FacilityManagerActivity.class);
                startActivity(intent);
            }else {
                ToastUtils.show(this, result.getMsg());
            }
        }
    }

    private void updateSpot() {
        final SpotBasicInfoBean requestBean = new SpotBasicInfoBean();
        requestBean.setName(etName.getText().toString().trim());
        // The point is parsed from the location text, so whatever the field shows is what gets
        // sent.
        requestBean.setMapLat(String.valueOf(CoordinateParser.parseLatitude(tvLocation.getText().toString().trim())));
        requestBean.setMapLng(String.valueOf(CoordinateParser.parseLongitude(tvLocation.getText().toString().trim())));
        requestBean.setAddress(etAddress.getText().toString());
        requestBean.setSpotType(spotType.getCode());
        Subscription subscription = ApiClient.getInstance().getSpotApi()
                .updateSpot(String.valueOf(contentBean.getId()), requestBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber(new ResultCallback() {
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void hideLoading() {
                        dissmissProgressDialog();
                    }

                    @Override
                    public void showMessage(String msg) {
                        ToastUtils.show(FacilityBasicInfoActivity.this, msg);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((CommonVO) o);
                    }
                }));
        getRxApiManager().add("CANCEL_REQUEST", subscription);
    }
}
