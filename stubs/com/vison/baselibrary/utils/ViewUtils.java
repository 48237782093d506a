package com.vison.baselibrary.utils;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): small view helpers.
 */
public class ViewUtils {

    /** Enables or disables the view; a disabled view is dimmed to half alpha. */
    public static void setEnabledByAlpha(View v, boolean enabled) {
        v.setEnabled(enabled);
        v.setAlpha(enabled ? 1f : 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isVisible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
