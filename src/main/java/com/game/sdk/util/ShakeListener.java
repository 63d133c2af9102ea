/*
 * Turns accelerometer readings into shake events. Each sample taken at least 70 ms after the last
 * accepted one is compared with the previous values, and the change is scaled into a speed. A
 * speed of 3000 or more fires onShake at most once per second. Registration happens in the
 * constructor and ends with stop(). The callback can be set or replaced at any time, and nothing
 * fires while it is null.
 */
package com.game.sdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from construction until stop() and reports shakes.
 */
public class ShakeListener implements SensorEventListener {
    /** 加速度变化速度阈值 */
    private static final int SPEED_THRESHOLD = 3000;
    /**
     * Samples arriving within this many milliseconds of the last accepted one are dropped.
     */
    private static final int UPDATE_INTERVAL_TIME = 70;
    /** minimum time between two reported shakes */
    private static final int SHAKE_INTERVAL_TIME = 1000;

    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    /**
     * The last values start at 0, so the first accepted sample is compared with (0,0,0). It is
     * divided by the time since the epoch, though, so it never reaches the threshold.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;
    private long lastShakeTime;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                // With no accelerometer nothing registers and no shake is ever reported; stop()
                // then unregisters nothing.
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        if (timeInterval < UPDATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = currentUpdateTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Example: deltas (3,4,0) over 100 ms give 5 / 100 * 10000 = 500, below 3000. At the
        // shortest accepted interval of 70 ms, a change of 21 or more is needed, since 21 / 70 *
        // 10000 = 3000.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        // lastShakeTime starts at 0, so the first qualifying movement always fires.
        if (speed >= SPEED_THRESHOLD && currentUpdateTime - lastShakeTime > SHAKE_INTERVAL_TIME) {
            lastShakeTime = currentUpdateTime;
            if (onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
