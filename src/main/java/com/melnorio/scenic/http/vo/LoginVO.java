/*
 * A login reply that can be passed between components as a Parcelable.
 */
package com.melnorio.scenic.http.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用途：登录返回结果，含登录令牌与用户名
 */
public class LoginVO implements Parcelable {

    private boolean success;
    private String msg;
    private String token;
    private String userName;

    public LoginVO() {
    }

    protected LoginVO(Parcel in) {
        // Reads must follow writeToParcel's order exactly: success as one byte, then msg, token
        // and userName.
        success = in.readByte() != 0;
        msg = in.readString();
        token = in.readString();
        userName = in.readString();
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A boolean is written as the byte 1 or 0, and the constructor reads any nonzero byte as
        // true.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(msg);
        dest.writeString(token);
        dest.writeString(userName);
    }

    /**
     * Android finds this field by its name CREATOR to rebuild LoginVO objects from a Parcel.
     */
    public static final Creator<LoginVO> CREATOR = new Creator<LoginVO>() {
        @Override
        public LoginVO createFromParcel(Parcel in) {
            return new LoginVO(in);
        }

        @Override
        public LoginVO[] newArray(int size) {
            return new LoginVO[size];
        }
    };
}
