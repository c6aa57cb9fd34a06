/*
 * Turns accelerometer events into shake callbacks. It reads at most one sample per 300 ms,
 * measures how far the x, y, z readings moved since the last sample, and scales that by the
 * elapsed time. It calls the OnShakeListener when the value reaches 800 and at least 2000 ms have
 * passed since the last shake.
 */
package com.garvato.core.gamevoice;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.yy.mobile.util.log.Logger2;

/**
 * ShakeListener<br>
 * 用于计算摇一摇事件<br>
 * 简单的实现了当在UPTATE_INTERVAL_TIME内检测到加速度达到SPEED_SHRESHOLD之后就触发SHAKE_INTERVAL_TIME<br>
 * 的摇一摇事件，这里只是简单的实现了功能，<br>
 * 没有对用户的体验进行优化（可以根据加速度的变化来算出设备摇动的方向，等等）<br>
 */
public class ShakeListener implements SensorEventListener {
    /**
     * 摇动的阀值
     */
    private static final int SPEED_SHRESHOLD = 800;
    /**
     * 数据更新的时间间隔
     */
    private static final int UPTATE_INTERVAL_TIME = 300;
    /**
     * 摇一摇的响应时间间隔
     */
    private static final int SHAKE_INTERVAL_TIME = 2000;

    /**
     * Starts at 0, so the first event always passes the interval check, and its deltas are
     * measured from 0, 0, 0.
     */
    private long lastUpdateTime;
    private long lastShakeTime;
    private float lastX;
    private float lastY;
    private float lastZ;
    private OnShakeListener onShakeListener;// 需要实现摇一摇的对象

    public void setOnShakeListener(OnShakeListener onShakeListener) {
        this.onShakeListener = onShakeListener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - lastUpdateTime;
        // Dropped events leave the last x, y, z unchanged, so the next delta spans the whole
        // skipped time.
        if (intervalTime < UPTATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = currentTime;

        // 传感器信息改变时执行该方法
        float x = event.values[0]; // x轴方向的重力加速度，向右为正
        float y = event.values[1]; // y轴方向的重力加速度，向前为正
        float z = event.values[2]; // z轴方向的重力加速度，向上为正

        // Example: a delta of (30, 40, 0) has length 50; over 500 ms, 50 / 500 * 10000 = 1000,
        // which reaches 800. The same delta over 1000 ms gives 500 and does not.
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        //从运动到静止瞬间的加速度误差极大，所以需要在此处考虑速度的计算
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / intervalTime * 10000;
        // 达到速度阀值，发出提示
        if (speed >= SPEED_SHRESHOLD) {
            Logger2.debug(this, "ShakeListener x=" + x + " y=" + y + " z=" + z + " speed=" + speed);
            // Strong movement inside the 2000 ms cooldown is logged but does not fire.
            if (currentTime - lastShakeTime > SHAKE_INTERVAL_TIME) {
                Logger2.debug(this, "ShakeListener ~~~~~~~~~shake~~~~~~~~~~~");
                // No null check, so setOnShakeListener must be called before a shake can be
                // detected.
                onShakeListener.onShake();
                lastShakeTime = currentTime;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
