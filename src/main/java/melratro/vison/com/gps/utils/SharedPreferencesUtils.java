/*
 * Keeps the last known plane position in one of five rotating SharedPreferences slots. Each slot's
 * keys carry the slot number 0 to 4 as a suffix and hold a longitude, a latitude and a save time.
 * The constructor reloads the current slot number, savePlaneLastLocation writes into that slot,
 * nextPlaneIndex moves to the next one, and getAllLocation reads every slot back.
 */
package melratro.vison.com.gps.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vison.baselibrary.utils.LogUtils;
import com.ws.maplibrary.model.LngLat;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesUtils {
    private static String SP_NAME = "default_config";
    private static String PLANE_LAST_LONGITUDE = "planeLongitude";
    private static String PLANE_LAST_LATITUDE = "planeLatitude";
    private static String PLANE_INDEX_NAME = "planeIndex";
    private static String SAVE_TIME = "saveTime";
    /**
     * Static, so all instances share one slot number, and each constructor overwrites it with the
     * persisted value.
     */
    private static int planeIndex = 0;
    private SharedPreferences sharedPreferences;
    /**
     * Set only by savePlaneLastLocation on this instance, and read by nextPlaneIndex to decide
     * whether a position was saved.
     */
    private double lastLongitude;
    private double lastLatitude;

    public SharedPreferencesUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        planeIndex = sharedPreferences.getInt(PLANE_INDEX_NAME, 0);
        LogUtils.i("PLANE_INDEX", planeIndex);
    }

    public boolean savePlaneLastLocation(double lastLongitude, double lastLatitude) {
        this.lastLongitude = lastLongitude;
        this.lastLatitude = lastLatitude;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // SharedPreferences has no double type, so the exact 64 bits of each double are stored as
        // a long and restored with Double.longBitsToDouble.
        editor.putLong(PLANE_LAST_LONGITUDE + planeIndex, Double.doubleToRawLongBits(lastLongitude));
        editor.putLong(PLANE_LAST_LATITUDE + planeIndex, Double.doubleToRawLongBits(lastLatitude));
        editor.putLong(SAVE_TIME + planeIndex, System.currentTimeMillis());
        return editor.commit();
    }


    public double[] getPlaneLastLocation() {
        // A slot never written yields 0L, which decodes to 0.0, so an empty slot comes back as
        // {0.0, 0.0}.
        long longitude = sharedPreferences.getLong(PLANE_LAST_LONGITUDE + planeIndex, 0L);
        long latitude = sharedPreferences.getLong(PLANE_LAST_LATITUDE + planeIndex, 0L);
        double[] lngAndLat = new double[2];
        lngAndLat[0] = Double.longBitsToDouble(longitude);
        lngAndLat[1] = Double.longBitsToDouble(latitude);
        return lngAndLat;
    }


    public boolean nextPlaneIndex() {
        // Advances only after this instance has saved a position with both coordinates nonzero.
        // The index wraps after 4, e.g. 4 becomes 5 and then 0, so the next save overwrites the
        // oldest slot.
        if (0d != lastLongitude && 0d != lastLatitude){
            planeIndex += 1;
            if (planeIndex >= 5) planeIndex = 0;
            LogUtils.i("nextPlaneIndex", planeIndex);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(PLANE_INDEX_NAME, planeIndex);
            return editor.commit();
        }
        return false;
    }

    public List<LngLat> getAllLocation() {
        List<LngLat> lngLatList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            long longitude = sharedPreferences.getLong(PLANE_LAST_LONGITUDE + i, 0L);
            long latitude = sharedPreferences.getLong(PLANE_LAST_LATITUDE + i, 0L);
            long saveTime = sharedPreferences.getLong(SAVE_TIME + i, 0L);
            double lng = Double.longBitsToDouble(longitude);
            double lat = Double.longBitsToDouble(latitude);
            // Zero raw bits are exactly 0.0, so a slot is skipped if either coordinate is
            // unwritten or was saved as 0.0.
            if (0L != longitude && 0L != latitude)
                lngLatList.add(new LngLat(lng, lat,saveTime));
        }
        return lngLatList;
    }

}
