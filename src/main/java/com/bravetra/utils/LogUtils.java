package com.bravetra.utils;

import android.util.Log;

import com.bravetra.entity.Setting;

/**
 * Album library log; writes only when Setting.debug is on.
 */
public class LogUtils {
    private static final String TAG = "AlbumLibrary";

    public static void i(String msg) {
        if (Setting.debug) {
            Log.i(TAG, msg);
        }
    }
}
