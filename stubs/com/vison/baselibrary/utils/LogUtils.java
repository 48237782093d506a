package com.vison.baselibrary.utils;

import android.util.Log;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): debug logging of any values,
 * joined by spaces (a Throwable adds its stack trace). Callable from any thread.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void d(Object... msg) {
        Log.d(TAG, join(msg));
    }

    public static void i(Object... msg) {
        Log.i(TAG, join(msg));
    }

    public static void e(Object... msg) {
        Log.e(TAG, join(msg));
    }

    public static void print(Object... msg) {
        Log.v(TAG, join(msg));
    }

    private static String join(Object... msg) {
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
        }
        return sb.toString();
    }
}
