/*
 * Thin wrappers that send debug, info and error messages to Logcat under one tag; a null message
 * is logged as "null".
 */
package com.utils;

import android.util.Log;

public class AppLog {

    private static final String TAG = "EventApp";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
