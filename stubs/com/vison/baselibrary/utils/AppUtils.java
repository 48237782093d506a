package com.vison.baselibrary.utils;

import com.vison.baselibrary.base.BaseApplication;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): app-wide questions.
 */
public class AppUtils {

    /** True when the app's current language (its resources' locale) is Chinese. */
    public static boolean isChinese() {
        return "zh".equals(BaseApplication.getInstance().getResources().getConfiguration().locale.getLanguage());
    }
}
