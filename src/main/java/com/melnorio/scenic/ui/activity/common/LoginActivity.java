/*
 * Login screen: it validates the user and password fields, then sends them through the user API on
 * an io thread and handles the answer on the main thread. On success it stores the token and user
 * name in SharedP, passes the LoginVO to MainActivity under BUNDLE_LOGIN_INFO and closes this
 * screen; on failure it toasts the server message. The request's Subscription is registered with
 * the shared manager under CANCEL_REQUEST so BaseActivity.onDestroy can cancel it.
 */
package com.melnorio.scenic.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melnorio.common.util.ToastUtils;
import com.melnorio.scenic.R;
import com.melnorio.scenic.http.ApiClient;
import com.melnorio.scenic.http.callback.ResultCallback;
import com.melnorio.scenic.http.subscriber.ApiSubscriber;
import com.melnorio.scenic.http.vo.LoginVO;
import com.melnorio.scenic.utils.SharedP;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that.
     */
    @BindView(R.id.iv_user_delete)
    ImageView ivUserDelete;
    @BindView(R.id.cb_pwd_switch)
    CheckBox cbPwdSwitch;
    @BindView(R.id.et_user)
    EditText etUser;
    @BindView(R.id.et_pwd)
    EditText etPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must come after setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        setStatusBar();

        // 选中时显示密码，否则隐藏
        cbPwdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                etPwd.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of the password after the transformation is
                // swapped.
                etPwd.setSelection(etPwd.getText().length());
            }
        });
    }

    /**
     * Both ids are routed here by ButterKnife through its debouncing click listener.
     */
    @OnClick({R.id.iv_user_delete, R.id.btn_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_user_delete:
                etUser.setText("");
                break;
            case R.id.btn_login:
                // Only the user name is trimmed; the password is sent exactly as typed, spaces
                // included.
                String user = etUser.getText().toString().trim();
                String pwd = etPwd.getText().toString();
                // The checks run in order, so with both fields empty only the user toast appears.
                if (TextUtils.isEmpty(user)) {
                    ToastUtils.show(this, getString(R.string.login_user_null_toast));
                } else if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.show(this, getString(R.string.login_pwd_null_toast));
                } else {
                    login(user, pwd);
                }
                break;
        }
    }

    private void login(String user, String pwd) {
        // subscribeOn runs the call on an io thread and observeOn brings the callbacks back to the
        // main thread, where views and the dialog may be touched.
        Subscription subscription = ApiClient.getInstance().getUserApi().login(user, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<LoginVO>(new ResultCallback<LoginVO>() {
                    @Override
                    public void onStart() {
                        // The cancelable dialog can be closed by back press; that only hides it
                        // and does not stop the request.
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(LoginVO loginVO) {
                        if (loginVO.isSuccess()) {
                            // The token is saved under EXPIRES_IN_USER, the same key
                            // SettingActivity blanks on logout.
                            SharedP.putString(LoginActivity.this, "EXPIRES_IN_USER", loginVO.getToken());
                            SharedP.putString(LoginActivity.this, "USER_NAME", loginVO.getUserName());
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            // Passed as an extra, so LoginVO has to be Serializable or Parcelable.
                            intent.putExtra(MainActivity.BUNDLE_LOGIN_INFO, loginVO);
                            startActivity(intent);
                            // Closing the login screen keeps back press on the next screen from
                            // returning here.
                            finish();
                        } else {
                            ToastUtils.show(LoginActivity.this, loginVO.getMsg());
                        }
                    }

                    @Override
                    public void showMessage(String msg) {
                        ToastUtils.show(LoginActivity.this, msg);
                    }

                    @Override
                    public void hideLoading() {
                        dissmissProgressDialog();
                    }
                }));
        // Registered after subscribe returns, under the key BaseActivity.onDestroy removes when
        // this screen is destroyed.
        getRxApiManager().add("CANCEL_REQUEST", subscription);
    }
}
