/*
 * Collects and publishes a facility's introduction text, the last step after its basic details are
 * entered elsewhere. A ContentBean arrives as the "info" intent extra in onCreate and supplies the
 * name, map point, type code, address and, if one exists, a prefilled intro. The publish button
 * checks that the text has 1 to 1000 characters. It then calls updateSpot-style publishSpot when
 * the bean has a positive id, or insertSpot otherwise. Each request runs on an IO thread, reports
 * back on the main thread, and is registered with the activity's request manager. On success it
 * shows the server's message and opens FacilityManagerActivity.
 */
package com.melnorio.scenic.ui.activity.scenic.facility;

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
import com.melnorio.scenic.http.ApiClient;
import com.melnorio.scenic.http.subscriber.ApiSubscriber;
import com.melnorio.scenic.http.callback.ResultCallback;
import com.melnorio.scenic.http.vo.CommonVO;
import com.melnorio.scenic.http.vo.ScenicSpotVO;
import com.melnorio.scenic.ui.activity.common.BaseActivity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FacilityIntroInfoActivity extends BaseActivity {
    @BindView(R.id.et_intro)
    EditText etIntro;
    /**
     * The initial empty bean is replaced in loadInfo. getParcelableExtra returns null when the
     * extra is missing, which is why the later checks test spotInfo for null.
     */
    private ScenicSpotVO.ContentBean spotInfo = new ScenicSpotVO.ContentBean();
    @BindView(R.id.tv_real_num)
    TextView tvRealNum;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility_intro_info);
        ButterKnife.bind(this);
        // loadInfo must come before initView, because initView prefills the text box from
        // spotInfo.
        loadInfo();
        initView();
    }

    @OnClick({R.id.ll_back, R.id.btn_publish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                return;
            case R.id.btn_publish:
                if (validateIntro()) {
                    // An existing facility is updated, otherwise a new one is created; with no
                    // facility passed in, nothing is sent
                    if (this.spotInfo != null && this.spotInfo.getId() > 0) {
                        submitUpdate(String.valueOf(this.spotInfo.getId()));
                        return;
                    } else if (this.spotInfo != null) {
                        submitCreate();
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    private void initView() {
        setStatusBar();
        this.tvTitle.setText(getString(R.string.sight_intro));
        // The watcher is attached before the prefill below, so the counter already shows the
        // length of any intro that was passed in.
        this.etIntro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows String.length, which counts UTF-16 chars. At 1000 it keeps the
                // normal colour and at 1001 it switches, matching the limit that validateIntro
                // enforces.
                FacilityIntroInfoActivity.this.tvRealNum.setText(String.valueOf(s.toString().length()));
                if (s.toString().length() > 1000) {
                    FacilityIntroInfoActivity.this.tvRealNum.setTextColor(FacilityIntroInfoActivity.this.getResources().getColor(R.color.colfe2727));
                } else {
                    FacilityIntroInfoActivity.this.tvRealNum.setTextColor(FacilityIntroInfoActivity.this.getResources().getColor(R.color.colaaaaaa));
                }
            }
        });
        if (this.spotInfo != null && !TextUtils.isEmpty(this.spotInfo.getIntro())) {
            this.etIntro.setText(this.spotInfo.getIntro());
            // Places the cursor at the end of the prefilled text.
            this.etIntro.setSelection(this.spotInfo.getIntro().length());
        }
    }

    private void loadInfo() {
        this.spotInfo = getIntent().getParcelableExtra("info");
    }

    private boolean validateIntro() {
        // The checks run in order. An empty box fails, a 1001-character box fails, and anything
        // from 1 to 1000 characters passes.
        if (TextUtils.isEmpty(this.etIntro.getText().toString())) {
            ToastUtils.show(this, getString(R.string.sight_intro_null_toast));
            return false;
        } else if (this.etIntro.getText().toString().length() > 1000) {
            ToastUtils.show(this, getString(R.string.sight_intro_more_toast));
            return false;
        } else {
            return true;
        }
    }

    private void submitCreate() {
        // Longitude and latitude are both parsed from the bean's single map point string and sent
        // as strings. Only the intro comes from this screen. subscribeOn places the request on the
        // IO scheduler and observeOn delivers callbacks on the main thread, whatever order they
        // are chained in.
        Subscription mSubscription = ApiClient.getInstance().getSpotApi().insertSpot(this.spotInfo.getName(), String.valueOf(CoordinateParser.parseLongitude(this.spotInfo.getMapPoint())), String.valueOf(CoordinateParser.parseLatitude(this.spotInfo.getMapPoint())), this.spotInfo.getTypeCode(), this.spotInfo.getAddress(), this.etIntro.getText().toString()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ApiSubscriber(new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResult((CommonVO) o);
            }

            @Override
            public void onStart() {
                // The create flow uses a cancelable progress dialog, while the update flow below
                // uses a non-cancelable one.
                FacilityIntroInfoActivity.this.showProgressDialog();
            }

            public void handleResult(CommonVO t) {
                // A null response is ignored without a toast. A failure toasts the server's
                // message and stays on this screen. A success starts FacilityManagerActivity but
                // does not finish this activity.
                if (t != null) {
                    if (t.isSuccess()) {
                        ToastUtils.show(FacilityIntroInfoActivity.this, t.getMsg());
                        Intent intent = new Intent();
                        intent.setClass(FacilityIntroInfoActivity.this, FacilityManagerActivity.class);
                        FacilityIntroInfoActivity.this.startActivity(intent);
                        return;
                    }
                    ToastUtils.show(FacilityIntroInfoActivity.this, t.getMsg());
                }
            }

            @Override
            public void showMessage(String message) {
                ToastUtils.show(FacilityIntroInfoActivity.this, message);
            }

            @Override
            public void hideLoading() {
                FacilityIntroInfoActivity.this.dissmissProgressDialog();
            }
        }));
        // Registering the subscription lets the activity's request manager cancel it later. Both
        // submit methods use the same "CANCEL_REQUEST" key.
        getRxApiManager().add("CANCEL_REQUEST", mSubscription);
    }

    private void submitUpdate(String id) {
        // This is the same request as submitCreate, but publishSpot also receives the existing
        // facility id, taken from spotInfo.getId() in onViewClicked.
        Subscription mSubscription = ApiClient.getInstance().getSpotApi().publishSpot(id, this.spotInfo.getName(), String.valueOf(CoordinateParser.parseLongitude(this.spotInfo.getMapPoint())), String.valueOf(CoordinateParser.parseLatitude(this.spotInfo.getMapPoint())), this.spotInfo.getTypeCode(), this.spotInfo.getAddress(), this.etIntro.getText().toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber(new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResult((CommonVO) o);
            }

            @Override
            public void onStart() {
                // A non-cancelable progress dialog keeps the user from dismissing it while the
                // update is in flight.
                FacilityIntroInfoActivity.this.showProgressDialogNoCancel();
            }

            public void handleResult(CommonVO t) {
                if (t != null) {
                    if (t.isSuccess()) {
                        ToastUtils.show(FacilityIntroInfoActivity.this, t.getMsg());
                        Intent intent = new Intent();
                        intent.setClass(FacilityIntroInfoActivity.this, FacilityManagerActivity.class);
                        FacilityIntroInfoActivity.this.startActivity(intent);
                        return;
                    }
                    ToastUtils.show(FacilityIntroInfoActivity.this, t.getMsg());
                }
            }

            @Override
            public void showMessage(String message) {
                ToastUtils.show(FacilityIntroInfoActivity.this, message);
            }

            @Override
            public void hideLoading() {
                FacilityIntroInfoActivity.this.dissmissProgressDialog();
            }
        }));
        // The subscription is stored under the same shared key as the create request.
        getRxApiManager().add("CANCEL_REQUEST", mSubscription);
    }
}
