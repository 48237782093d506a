package com.vison.baselibrary.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.vison.baselibrary.widgets.HeliwayRockerView;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): tilt control. While on, the
 * phone's tilt from the attitude it had when control started moves the rocker: tilting the
 * screen's right edge down pushes X towards its maximum, tilting the top edge away pushes Y
 * (forward) towards its maximum. About 30 degrees (5 m/s2) is full deflection.
 */
public class GravityUtils implements SensorEventListener {

    private static final float FULL_TILT = 5f;

    private final Context context;
    private final SensorManager sensorManager;
    private HeliwayRockerView rocker;
    /** Tilt at start (right, forward), the neutral attitude; null until the first reading. */
    private float[] neutral;

    public GravityUtils(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Returns false when the phone has no accelerometer. */
    public boolean startGravityControl(HeliwayRockerView rocker) {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            return false;
        }
        this.rocker = rocker;
        neutral = null;
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        return true;
    }

    /** Stops tilt control and re-centres the rocker. */
    public void closeGravityControl() {
        sensorManager.unregisterListener(this);
        if (rocker != null) {
            rocker.setXV(rocker.getMaxX() / 2);
            rocker.setYV(rocker.getMaxY() / 2);
            rocker.refresh();
            rocker = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (rocker == null) {
            return;
        }
        float ax = event.values[0];
        float ay = event.values[1];
        float right;
        float forward;
        // A lowered edge reads negative along its axis; map device axes to screen axes.
        switch (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                right = ay;
                forward = -ax;
                break;
            case Surface.ROTATION_270:
                right = -ay;
                forward = ax;
                break;
            case Surface.ROTATION_180:
                right = ax;
                forward = ay;
                break;
            default:
                right = -ax;
                forward = -ay;
                break;
        }
        if (neutral == null) {
            neutral = new float[]{right, forward};
        }
        rocker.setXV(axis(right - neutral[0], rocker.getMaxX()));
        rocker.setYV(axis(forward - neutral[1], rocker.getMaxY()));
        rocker.refresh();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static int axis(float tilt, int max) {
        int centre = max / 2;
        int v = Math.round(centre + tilt / FULL_TILT * centre);
        return Math.max(0, Math.min(max, v));
    }
}
