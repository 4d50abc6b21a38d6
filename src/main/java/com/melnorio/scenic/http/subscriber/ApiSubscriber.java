/*
 * Adapts an RxJava subscription to a ResultCallback. It forwards start and each item, and turns
 * failures into messages the user can read. onStart ends the subscription when CommonUtil reports
 * no network. onError sorts a RetrofitException by its kind and HTTP code. Loading is hidden on
 * completion, on error and when the no-network check stops the request.
 */
package com.melnorio.scenic.http.subscriber;

import android.content.Context;

import com.melnorio.scenic.R;
import com.melnorio.scenic.http.callback.ResultCallback;
import com.melnorio.scenic.http.retrofit.RetrofitException;
import com.melnorio.scenic.http.vo.CommonVO;
import com.melnorio.scenic.ui.activity.common.BaseActivity;
import com.melnorio.scenic.utils.CommonUtil;
import com.melnorio.scenic.utils.SharedP;

import java.io.IOException;

import rx.Subscriber;

/**
 * 用途：Api获取数据订阅者
 */

public class ApiSubscriber<T> extends Subscriber<T> implements ResultCallback<T> {

    private ResultCallback callback;

    private Context context;

    /**
     * The context is taken once from BaseActivity.getContext() and serves string resources and
     * SharedP.
     */
    public ApiSubscriber(ResultCallback callback) {
        this.callback = callback;
        context = BaseActivity.getContext();
    }


    @Override
    public void onStart() {
        super.onStart();
        callback.onStart();
        // This check runs after callback.onStart, so the loading shown there is hidden again when
        // there is no network and the subscription is ended.
        if (!CommonUtil.checkNetState()) {
            callback.showMessage(context.getString(R.string.no_network));
            if (!this.isUnsubscribed()) {
                this.unsubscribe();
            }
            callback.hideLoading();
        }
    }


    @Override
    public void onNext(T t) {
        callback.onNext(t);
    }


    @Override
    public void onError(Throwable e) {

        // Loading is hidden first, so every error branch below ends the loading state.
        callback.hideLoading();

        if (e instanceof RetrofitException) {
            RetrofitException error = (RetrofitException)e;

            switch (error.getKind()) {
                case HTTP:
                    switch (error.code) {
                        case 401:
                            // 登录过期，清除用户登录信息
                            SharedP.putString(context, "EXPIRES_IN_USER", "");
                            callback.showMessage(context.getString(R.string.again_login));
                            break;

                        case 400:
                        case 403:
                        case 404:
                        case 408:
                            callback.showMessage(context.getString(R.string.failed_network));
                            break;
                    }
                    // This runs after the switch on the code, so for those codes a second message
                    // follows: the msg field of the error body, parsed as CommonVO.
                    if (error.getResponse() != null) {
                        try {
                            CommonVO errorResponse = error.getErrorBodyAs(CommonVO.class);
                            callback.showMessage(errorResponse.getMsg());
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;

                case NETWORK:
                    callback.showMessage(context.getString(R.string.network_undulate));
                    break;

                default:
                    callback.showMessage(context.getString(R.string.server_error));
                    break;
            }

        } else {
            // An error that is not a RetrofitException shows its own message.
            callback.showMessage(e.getMessage());
        }

    }


    @Override
    public void onCompleted() {
        callback.hideLoading();
    }


    /**
     * These two ResultCallback methods are empty here. Messages and loading go to callback
     * instead.
     */
    @Override
    public void showMessage(String msg) {}


    @Override
    public void hideLoading() {}


}
