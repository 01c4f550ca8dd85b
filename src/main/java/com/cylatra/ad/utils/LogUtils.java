package com.cylatra.ad.utils;

import android.util.Log;

/**
 * The ad library's log, under one tag.
 */
public class LogUtils {
    public static final String TAG = "YZXAd";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
