/*
 * Reads this app's version code and version name from the package manager. The first Context
 * passed in is reduced to its application context and cached in a public static field, and every
 * later lookup uses that cached context instead of the argument. A failed lookup is printed and
 * replaced by a fallback: version code 1 or version name "1.0.0".
 */
package com.melnorio.scenic.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtil {

    public static Context applicationContext;

    private static void cacheContext(Context context){
        if(applicationContext==null){
            applicationContext = context.getApplicationContext();
        }
    }
    public static PackageInfo getPackageInfo(Context context) {
        cacheContext(context);
        PackageInfo pi = null;
        try {
            PackageManager pm = applicationContext.getPackageManager();
            // Flags 0 requests only basic package info, which is enough for the version fields
            // read below.
            pi = pm.getPackageInfo(applicationContext.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 获取应用的版本code
     */

    public static int getVersionCode(Context context) {
        cacheContext(context);
        PackageInfo packageInfo = getPackageInfo(applicationContext);
        return packageInfo!=null ? packageInfo.versionCode : 1;
    }

    /**
     * 获取应用的版本名称
     */
    public static String getVersionName(Context context) {
        cacheContext(context);
        PackageInfo packageInfo = getPackageInfo(applicationContext);
        return packageInfo!=null ? packageInfo.versionName + "" : "1.0.0";
    }
}
