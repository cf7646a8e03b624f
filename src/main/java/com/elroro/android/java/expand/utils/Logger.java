/*
 * A thin wrapper that passes every debug message unchanged to Android's Log.d.
 */
package com.elroro.android.java.expand.utils;

import android.util.Log;

public class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
