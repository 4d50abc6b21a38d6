/*
 * Stores and reads string, long and boolean values in one private preferences file named by
 * PREFS_NAME, using static helpers. Each method first opens the file through the application
 * context if the shared static handle is still null. The Context argument therefore matters only
 * on the first call; later calls reuse the same handle. Writes go through commit(), which saves
 * synchronously and returns whether it succeeded.
 */
package com.melnorio.scenic.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedP {


    private static final String PREFS_NAME = "TravelGuide";
    /**
     * Process-wide handle, filled lazily by whichever helper runs first. It is obtained through
     * getApplicationContext(), so it is not tied to the calling Activity.
     */
    private static SharedPreferences sInstance=null;

    public static boolean putString(Context context, String key, String value) {
        if(sInstance==null)
            sInstance = context.getApplicationContext().getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sInstance.edit();
        editor.putString(key, value);
        // commit() blocks until the value is written, and returning its boolean lets callers
        // detect a failed write.
        return editor.commit();
    }

    public static String getString(Context context,String key, String defaultValue) {
        if(sInstance==null)
            sInstance = context.getApplicationContext().getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        return sInstance.getString(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        if(sInstance==null)
            sInstance = context.getApplicationContext().getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sInstance.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static long getLong(Context context,String key, long defaultValue) {
        if(sInstance==null)
            sInstance = context.getApplicationContext().getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        return sInstance.getLong(key, defaultValue);
    }

    public static boolean getBoolean(Context context,String key, boolean defaultValue) {
        if(sInstance==null)
            sInstance = context.getApplicationContext().getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        return sInstance.getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(Context context,String key, boolean value) {
        if(sInstance==null)
            sInstance = context.getApplicationContext().getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sInstance.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }
}
