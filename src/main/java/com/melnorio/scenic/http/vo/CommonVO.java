/*
 * A basic server reply with a success flag and a message, read through getters only.
 */
package com.melnorio.scenic.http.vo;

/**
 * 用途：通用返回结果，success 表示是否成功，msg 为服务端消息
 */
public class CommonVO {

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
