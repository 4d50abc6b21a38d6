package com.melnorio.scenic.http.api;

import c.c.c_2;
import c.c.e;
import c.c.f;
import c.c.n;
import c.c.r;
import c.c.s;

import com.melnorio.scenic.http.vo.LoginVO;
import com.melnorio.scenic.http.vo.UpdateVO;

import rx.Observable;

/**
 * 用途：关于用户api的网络数据交互
 */

public interface UserApi {

    @e
    @n(a = "api/scenic/user/login")
    Observable<LoginVO> login(@c_2(a = "username") String username, @c_2(a = "password") String password);

    @f(a = "api/version/{type}/info")
    Observable<UpdateVO> checkUpdate(@r(a = "type") String type, @s(a = "clientType") String clientType);

}
