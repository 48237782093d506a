package com.bravetra.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's chosen language. toSetLanguage stores the choice and setLocale applies it again to
 * each new screen and after configuration changes.
 * Language 0 follows the system language; language 1 is English (for models without
 * translations of the system language).
 */
public class LanguageUtils {
    private static final String PREFS = "album_language";
    private static final String KEY_LANGUAGE = "language";

    /** Locale applied last; isJA reads it, as it has no Context. */
    private static Locale current;

    public interface OnLanguageUpdateListener {
        /** isRefresh: the stored language changed; type: the language now applied. */
        void onLanguageUpdate(boolean isRefresh, int type);
    }

    public static void setLocale(Context context) {
        apply(context, getLanguage(context));
    }

    public static boolean isChinese(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static boolean isJA() {
        Locale locale = current != null ? current : Locale.getDefault();
        return "ja".equals(locale.getLanguage());
    }

    public static void toSetLanguage(Context context, int language, OnLanguageUpdateListener listener) {
        boolean changed = language != getLanguage(context);
        prefs(context).edit().putInt(KEY_LANGUAGE, language).apply();
        apply(context, language);
        if (listener != null) {
            listener.onLanguageUpdate(changed, language);
        }
    }

    private static int getLanguage(Context context) {
        return prefs(context).getInt(KEY_LANGUAGE, 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Sets the locale on the context's resources and on the application's, if they differ. */
    private static void apply(Context context, int language) {
        Locale locale = language == 1 ? Locale.ENGLISH : Resources.getSystem().getConfiguration().locale;
        current = locale;
        Resources resources = context.getResources();
        update(resources, locale);
        Resources appResources = context.getApplicationContext().getResources();
        if (appResources != resources) {
            update(appResources, locale);
        }
    }

    private static void update(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
