/*
 * Install-permission check, reached through a fresh instance from initPermission that holds no
 * state.
 */
package com.melnorio.scenic.utils;

import android.content.Context;
import android.os.Build;

public class PermissionUtils {

    public static PermissionUtils initPermission() {
        return new PermissionUtils();
    }

    /**
     * 是否允许本应用安装应用（8.0以前无此限制）
     */
    public boolean hasPermissionInstall(Context context) {
        // From Android O the user has to allow this app to install packages;
        // canRequestPackageInstalls reports that setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }
}
