/*
 * Watches the light, accelerometer and magnetic sensors through one shared static listener, and
 * turns phone movements and app lifecycle events into letters. Face-down and face-up poses,
 * derived from the rotation matrix, add "A" and "B". onHomeOut and onComeBack add "C" and "D".
 * InputPwd joins letters that arrive within 6 seconds of each other. On return, onComeBack checks
 * the joined letters against pwd and, on a match, vibrates and shows the debugger. getInstante
 * must succeed once, with a current activity, before any of this runs, because every entry point
 * checks that manager is set.
 */
package com.lanvotec.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.lanvotec.sdk.LanvotecApplication;
import com.lanvotec.sdk.OkApplication;


public class SensorUtils {
    private static String TAG = "SensorUtils";
    private static SensorManager manager;
    private static Sensor light;
    private static Sensor magnetic;
    private static Sensor accelerometer;
    private static float[] mGravity;
    private static float[] mGeomagnetic;

    private static boolean isDown = false;
    private static boolean isUp = false;
    /**
     * Tracks whether lux is below 10. It is only logged and never feeds the letter sequence.
     */
    private static boolean isLight = false;
    private static String inputPwd = "";
    private static String pwd = "ABABCD";
    private static SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {

            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                float lux = event.values[0];
                Log.d(TAG, Float.toString(lux));
                if (lux < 10) { // 光线传感器被遮住
                    if (!isLight) {
                        isLight = true;
                        Log.e(TAG, "phone isLight : " + inputPwd);
                    }
                }
                else {
                    isLight = false;
                }
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                mGravity = event.values;
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                mGeomagnetic = event.values;
            }
            // Pose is computed only after at least one accelerometer and one magnetic reading have
            // arrived, and then again on every later event of any sensor type.
            if (mGravity != null && mGeomagnetic != null) {
                float R[] = new float[9];
                float I[] = new float[9];

                boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
                if (success) {
                    float orientation[] = new float[3];
                    SensorManager.getOrientation(R, orientation);
                    // orientation contains: azimuth, pitch and roll
                    // 俯仰角（-pi/2 - pi/2）
                    float pitch = orientation[1] *  60.f;
                    // 滚动角（-pi - pi）
                    float roll = orientation[2] *  60.f;

                    // The gap between the 160 threshold that sets a pose and the 155 threshold
                    // that clears it stops small wobbles from adding repeated "A" letters while
                    // the phone stays face down.
                    if (Math.abs(pitch) < 20.f && Math.abs(roll) > 160.f) {
                        if (!isDown) {
                            isDown =true;
                            InputPwd("A");
                            Log.e(TAG, "phone down");
                        }
                    }
                    else if (Math.abs(pitch) < 20.f && Math.abs(roll) < 155.f) {
                        isDown = false;
                    }

                    // Tilting more than 25 pitch units ends the pose, so the next face-down
                    // position counts as a new "A".
                    if (Math.abs(pitch) > 25.f) {
                        isDown = false;
                    }

                    // Face up uses the same hysteresis: under 20 sets it, and over 25 in roll or
                    // pitch clears it.
                    if (Math.abs(pitch) < 20.f && Math.abs(roll) < 20.f) {
                        if (!isUp) {
                            isUp =true;
                            InputPwd("B");
                            Log.e(TAG, "phone up");
                        }
                    }
                    else if (Math.abs(pitch) < 20.f && Math.abs(roll) > 25.f) {
                        isUp = false;
                    }

                    if (Math.abs(pitch) > 25.f) {
                        isUp = false;
                    }

                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    private static long start_time = 0;
    /**
     * Sets up lazily from the current activity. It returns null, and retries on the next call,
     * while no activity exists.
     */
    public static SensorManager getInstante() {
        if (manager == null) {
            Activity activity = OkApplication.getCurrentActivity();
            if (activity != null) {
                manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
                light = manager.getDefaultSensor(Sensor.TYPE_LIGHT);
                accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                magnetic = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                register();
            }
        }
        return manager;
    }
    public static void register() {
        //获取是否有内部传感器
        if (manager != null) {
            // Unregistering first means repeated calls never leave the listener registered twice
            // for the same sensor.
            manager.unregisterListener(listener);
            manager.registerListener(listener, light, SensorManager.SENSOR_DELAY_NORMAL);
            manager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            manager.registerListener(listener, magnetic, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    public static void unregister() {
        //获取是否有内部传感器
        if (manager != null) {
            manager.unregisterListener(listener);
        }
    }
    public static void onHomeOut() {
        if (manager != null) {
            InputPwd("C");
        }
    }
    // 6 秒内连续输入的动作会被拼接起来
    private static void InputPwd(String key) {

        long now = System.currentTimeMillis() / 1000;

        if (now - start_time < 6) {
            inputPwd += key;
            // Each key resets the window, so the 6-second limit applies between neighbouring keys,
            // not to the whole sequence.
            start_time = now;
        }
        else {
            start_time = now;
            inputPwd = "";
            inputPwd += key;
        }
    }
    public static void onComeBack() {
        if (manager != null) {
            InputPwd("D");
            // Uses contains, so stray letters before the expected sequence do not prevent a match.
            // The buffer is cleared in both branches, so each check starts from empty.
            if (inputPwd.contains(pwd)) {
                inputPwd = "";
                LanvotecApplication.Vibrator(new long[] {100, 20, 100, 30});
                // The debugger is shown through the main-thread handler, since this may be called
                // from lifecycle code on any thread.
                ThreadUtils.runInUIThread(() -> {
                    LanvotecApplication.ShowDebugger();
                });
            }
            else {
                inputPwd = "";
            }
        }
    }
}
