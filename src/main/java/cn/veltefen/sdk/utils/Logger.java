/*
 * The SDK's log, under the tag "Veltefen".
 */
package cn.veltefen.sdk.utils;

import android.util.Log;

/**
 * Wraps android.util.Log so that every SDK message shares one tag and can be filtered by it.
 */
public final class Logger {
    private static final String TAG = "Veltefen";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
