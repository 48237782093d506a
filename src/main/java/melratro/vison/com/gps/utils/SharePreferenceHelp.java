package melratro.vison.com.gps.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings screen's values (save, reset, gravity, hand, reverse) and the stored trims, shared
 * by every screen through one instance.
 */
public class SharePreferenceHelp {
    private static final String SP_NAME = "setting";
    private static SharePreferenceHelp instance;
    private Context appContext;
    private SharedPreferences sharedPreferences;

    private SharePreferenceHelp(Context appContext) {
        this.appContext = appContext;
        sharedPreferences = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application, built from the application context so that an activity passed
     * here is not kept.
     */
    public static synchronized SharePreferenceHelp getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new SharePreferenceHelp(appContext);
        }
        return instance;
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public int getIntValue(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }
}
