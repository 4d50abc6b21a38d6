/*
 * Edits the text introduction of a sight passed in as the Parcelable "info" extra, showing a live
 * character count that turns red past 4000. onCreate binds the views, reads the extra into
 * spotContent, then initView fills the editor from it. The store button checks the text and either
 * updates the spot, when its id is positive, or adds a new one; both build a SpotBasicInfoBean
 * from spotContent plus the edited text. The next-step button instead writes the text into
 * spotContent and hands it to SightPicInfoActivity. Both requests run on an IO thread, report on
 * the main thread, and are registered under one cancel key.
 */
package com.melnorio.scenic.ui.activity.scenic.sight;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melnorio.common.util.CoordinateParser;
import com.melnorio.common.util.ToastUtils;
import com.melnorio.scenic.R;
import com.melnorio.scenic.bean.ScenicSpotTypeEnum;
import com.melnorio.scenic.bean.SpotBasicInfoBean;
import com.melnorio.scenic.http.ApiClient;
import com.melnorio.scenic.http.subscriber.ApiSubscriber;
import com.melnorio.scenic.http.callback.ResultCallback;
import com.melnorio.scenic.http.vo.CommonVO;
import com.melnorio.scenic.http.vo.ScenicSpotVO;
import com.melnorio.scenic.ui.activity.common.BaseActivity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 景点管理-文字介绍页面
 */
public class SightIntroInfoActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_intro)
    EditText etIntro;
    @BindView(R.id.tv_real_num)
    TextView tvRealNum;

    /**
     * This value is replaced in loadIntentInfo by the "info" extra, which is null if the extra is
     * absent. Later uses either check for null or are reached only through such a check.
     */
    private ScenicSpotVO.ContentBean spotContent = new ScenicSpotVO.ContentBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sight_intro_info);
        ButterKnife.bind(this);
        // loadIntentInfo must run before initView, because initView fills the editor from
        // spotContent.
        loadIntentInfo();
        initView();
    }

    private void initView() {
        setStatusBar();

        tvTitle.setText(getString(R.string.sight_intro));
        etIntro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is the raw length including whitespace, the same measure the 4000
                // limit in checkIntroInput uses. For example, 4001 characters shows "4001" in the
                // red colour.
                tvRealNum.setText(String.valueOf(s.toString().length()));
                if (s.toString().length() > 4000) {
                    tvRealNum.setTextColor(getResources().getColor(R.color.colfe2727));
                } else {
                    tvRealNum.setTextColor(getResources().getColor(R.color.colaaaaaa));
                }
            }
        });
        // This is skipped when no extra was passed or its intro is empty, leaving the field blank.
        if (spotContent != null && !TextUtils.isEmpty(spotContent.getIntro())) {
            etIntro.setText(spotContent.getIntro());
            // Moves the cursor to the end of the filled-in text.
            etIntro.setSelection(spotContent.getIntro().length());
        }
    }

    private void loadIntentInfo() {
        spotContent = getIntent().getParcelableExtra("info");
    }

    @OnClick({R.id.ll_back, R.id.tv_store, R.id.tv_next_step})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_store:
                if (checkIntroInput()) {
                    if (spotContent != null) {
                        // A positive id is updated in place; an id of 0 or below creates a new
                        // spot. If spotContent is null, storing does nothing.
                        if (spotContent.getId() > 0) {
                            updateSpot();
                        } else {
                            submitNewSpot();
                        }
                    }
                }
                break;

            case R.id.tv_next_step:
                if (checkIntroInput()) {
                    // spotContent is null when no extra arrived, so a fresh bean is made to let
                    // the intro still be passed forward.
                    if (spotContent == null) {
                        spotContent = new ScenicSpotVO.ContentBean();
                    }
                    // Stores the untrimmed text, so the next page receives exactly what was typed.
                    spotContent.setIntro(etIntro.getText().toString());
                    Intent intent = new Intent();
                    intent.setClass(this, SightPicInfoActivity.class);
                    intent.putExtra("info", spotContent);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    private boolean checkIntroInput() {
        boolean ok = true;
        // Emptiness is judged on the trimmed text, so input of only whitespace is rejected. The
        // length limit below counts the untrimmed text: 3999 characters plus two trailing spaces
        // (4001) fail with the too-long toast.
        String intro = etIntro.getText().toString().trim();
        if (TextUtils.isEmpty(intro)) {
            ToastUtils.show(this, getString(R.string.sight_intro_null_toast));
            ok = false;
        } else if (etIntro.getText().toString().length() > 4000) {
            ToastUtils.show(this, getString(R.string.sight_intro_more_toast));
            ok = false;
        }
        return ok;
    }

    private void submitNewSpot() {
        SpotBasicInfoBean params = new SpotBasicInfoBean();
        params.setName(spotContent.getName());
        params.setOrder(String.valueOf(spotContent.getOrder()));
        // Latitude and longitude are both parsed from the single mapPoint value of spotContent,
        // then sent as strings.
        params.setMapLat(String.valueOf(CoordinateParser.parseLatitude(spotContent.getMapPoint())));
        params.setMapLng(String.valueOf(CoordinateParser.parseLongitude(spotContent.getMapPoint())));
        params.setAddress(spotContent.getAddress());
        // The new spot's intro is sent untrimmed, whereas updateSpot trims it.
        params.setIntro(etIntro.getText().toString());
        params.setSpotType(ScenicSpotTypeEnum.VIEW.getCode());

        // subscribeOn puts the request on the IO scheduler, while observeOn delivers the callbacks
        // on the main thread, where the dialog and toast calls run.
        Subscription subscription = ApiClient.getInstance().getSpotApi().addSpot(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber(new ResultCallback(){
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void showMessage(String msg) {
                        ToastUtils.show(SightIntroInfoActivity.this, msg);
                    }

                    @Override
                    public void onNext(Object response) {
                        // The response is cast to CommonVO; handleResult ignores a null result.
                        handleResult((CommonVO) response);
                    }

                    @Override
                    public void hideLoading() {
                        dissmissProgressDialog();
                    }
                }));
        // Registered with the activity's request manager under the key "CANCEL_REQUEST", the same
        // key updateSpot uses.
        getRxApiManager().add("CANCEL_REQUEST", subscription);
    }

    /**
     * On success it shows the server message, opens SightManagerActivity and finishes this page.
     * On failure it only shows the message.
     */
    private void handleResult(CommonVO result) {
        if (result != null) {
            if (result.isSuccess()) {
                ToastUtils.show(SightIntroInfoActivity.this, result.getMsg());
                Intent intent = new Intent();
                intent.setClass(SightIntroInfoActivity.this, SightManagerActivity.class);
                startActivity(intent);

                finish();
            } else {
                ToastUtils.show(SightIntroInfoActivity.this, result.getMsg());
            }
        }
    }

    private void updateSpot() {
        SpotBasicInfoBean params = new SpotBasicInfoBean();
        params.setName(spotContent.getName());
        params.setOrder(String.valueOf(spotContent.getOrder()));
        params.setMapLat(String.valueOf(CoordinateParser.parseLatitude(spotContent.getMapPoint())));
        params.setMapLng(String.valueOf(CoordinateParser.parseLongitude(spotContent.getMapPoint())));
        params.setAddress(spotContent.getAddress());
        params.setSpotType(ScenicSpotTypeEnum.VIEW.getCode());
        // The intro is trimmed here before it is sent.
        params.setIntro(etIntro.getText().toString().trim());

        // The spot id goes into the request as a string, together with the same fields a new spot
        // carries.
        Subscription subscription = ApiClient.getInstance().getSpotApi().updateSpot(String.valueOf(spotContent.getId()), params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber(new ResultCallback(){
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void showMessage(String msg) {
                        ToastUtils.show(SightIntroInfoActivity.this, msg);
                    }

                    @Override
                    public void onNext(Object response) {
                        handleUpdateResult((CommonVO) response);
                    }

                    @Override
                    public void hideLoading() {
                        dissmissProgressDialog();
                    }
                }));
        getRxApiManager().add("CANCEL_REQUEST", subscription);
    }

    /**
     * Works like handleResult, except that this page is not finished after a successful update, so
     * it stays in the back stack beneath SightManagerActivity.
     */
    private void handleUpdateResult(CommonVO result) {
        if (result != null) {
            if (result.isSuccess()) {
                ToastUtils.show(SightIntroInfoActivity.this, result.getMsg());
                Intent intent = new Intent();
                intent.setClass(SightIntroInfoActivity.this, SightManagerActivity.class);
                startActivity(intent);
            } else {
                ToastUtils.show(SightIntroInfoActivity.this, result.getMsg());
            }
        }
    }
}
