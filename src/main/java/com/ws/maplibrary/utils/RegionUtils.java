package com.ws.maplibrary.utils;

import android.content.Context;

import java.util.Locale;

public class RegionUtils {

    /**
     * True when the app runs in Chinese; CustomMapView then uses AMap (GCJ-02), otherwise Google.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage());
    }
}
