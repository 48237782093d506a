/*
 * Stores flight settings in the private fly_param preferences file: novice mode, distance, fly
 * altitude and return altitude. Every key is prefixed with the current MyApplication.protocol
 * value, so each protocol keeps its own set. Getters fall back to the DEFAULT_ values when a key
 * has not been written. Setters write with commit and return whether the write succeeded.
 */
package melratro.vison.com.gps.utils;

import android.content.Context;
import android.content.SharedPreferences;

import melratro.vison.com.gps.application.MyApplication;

public class SettingSPUtils {
    private static String SP_NAME = "fly_param";
    private static String NOVICE = "novice";
    private static String DISTANCE = "distance";
    private static String FLY_ALTITUDE = "fly_altitude";
    private static String RETURN_ALTITUDE = "return_altitude";

    /**
     * These defaults are public and not final, so changing them affects later getter calls that
     * find no stored value.
     */
    public static int DEFAULT_DISTANCE = 15;
    public static int DEFAULT_FLY_ALTITUDE = 30;
    public static int DEFAULT_RETURN_ALTITUDE = 25;
    public static boolean DEFAULT_NOVICE = true;


    private SharedPreferences sharedPreferences;

    public SettingSPUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }


    public boolean setNovice(boolean novice) {
        // With protocol 1 the key is 1_novice. The prefix is read on each call, so changing
        // protocol switches to another stored set.
        String noviceKey = MyApplication.protocol + "_" + NOVICE;
        // commit writes synchronously and returns false when the write fails.
        return sharedPreferences.edit().putBoolean(noviceKey, novice).commit();
    }

    public boolean isNovice() {
        String noviceKey = MyApplication.protocol + "_" + NOVICE;
        return sharedPreferences.getBoolean(noviceKey, DEFAULT_NOVICE);
    }

    /**
     * Uses the same key as isNovice(), but the caller picks the fallback used when nothing is
     * stored.
     */
    public boolean isNovice(boolean defaultNovice) {
        String noviceKey = MyApplication.protocol + "_" + NOVICE;
        return sharedPreferences.getBoolean(noviceKey, defaultNovice);
    }

    public boolean setDistance(int distance) {
        String distanceKey = MyApplication.protocol + "_" + DISTANCE;
        return sharedPreferences.edit().putInt(distanceKey, distance).commit();
    }

    public int getDistance() {
        String distanceKey = MyApplication.protocol + "_" + DISTANCE;
        // Returns DEFAULT_DISTANCE, 15 unless reassigned, when no distance has been stored for the
        // current protocol.
        return sharedPreferences.getInt(distanceKey, DEFAULT_DISTANCE);
    }

    public boolean setFlyAltitude(int altitude) {

        String flyAltitudeKey = MyApplication.protocol + "_" + FLY_ALTITUDE;
        return sharedPreferences.edit().putInt(flyAltitudeKey, altitude).commit();
    }

    public int getFlyAltitude() {

        String flyAltitudeKey = MyApplication.protocol + "_" + FLY_ALTITUDE;
        return sharedPreferences.getInt(flyAltitudeKey, DEFAULT_FLY_ALTITUDE);
    }

    public boolean setReturnAltitude(int altitude) {
        String altitudeKey = MyApplication.protocol + "_" + RETURN_ALTITUDE;
        return sharedPreferences.edit().putInt(altitudeKey, altitude).commit();
    }

    public int getReturnAltitude() {
        String altitudeKey = MyApplication.protocol + "_" + RETURN_ALTITUDE;
        return sharedPreferences.getInt(altitudeKey, DEFAULT_RETURN_ALTITUDE);
    }

}
