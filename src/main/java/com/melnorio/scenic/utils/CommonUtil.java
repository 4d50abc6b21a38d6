/*
 * Checks for a connected network through the static context that BaseActivity records.
 */
package com.melnorio.scenic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melnorio.scenic.ui.activity.common.BaseActivity;

public class CommonUtil {

    /**
     * 是否有已连接的网络
     */
    public static boolean checkNetState() {
        // Requires some BaseActivity to have run onCreate first; before that getContext returns
        // null and this line throws a NullPointerException.
        ConnectivityManager manager = (ConnectivityManager) BaseActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, which counts as offline.
        return info != null && info.isConnected();
    }
}
