/*
 * Writes verbose log messages under one fixed tag shared by every caller.
 */
package com.renvovik.plugin.watermark.http;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "WatermarkModule";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
