/*
 * Lets a request report its start, each result, a message to show and the end of loading.
 */
package com.melnorio.scenic.http.callback;

/**
 * 用途: 将进度条加载以及错误消息提示封装到接口的子类中，做到不同的业务逻辑调用不同的进度条
 */

public interface ResultCallback<T> {

    void onStart();

    void onNext(T t);

    void showMessage(String msg);

    void hideLoading();

}
