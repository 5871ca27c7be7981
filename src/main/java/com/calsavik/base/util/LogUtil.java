package com.calsavik.base.util;

import android.util.Log;

/**
 * Logcat output of the base library.
 */
public class LogUtil {

    private static final String TAG = "calsavik";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
