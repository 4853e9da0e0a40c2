/*
 * Reports a shake when a sensor event's acceleration magnitude, in units of standard gravity,
 * exceeds 2.3. The OnShakeListener set through setListener is called once for each such event, and
 * with no listener set, events are ignored.
 */
package app.shake

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt
import util.CrashGuard

class ShakeDetector : SensorEventListener {
    private var listener: OnShakeListener? = null

    fun setListener(listener: OnShakeListener?) {
        // Entry points are skipped while this object is flagged; failures are reported instead of thrown
        if (CrashGuard.isObjectCrashing(this)) {
            return
        }
        try {
            this.listener = listener
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, this)
        }
        }

    interface OnShakeListener {
        fun onShake()
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (CrashGuard.isObjectCrashing(this)) {
            return
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (CrashGuard.isObjectCrashing(this)) {
            return
        }
        try {
            // Copying the listener into a local keeps the null check and the call on the same
            // reference.
            val myListener = this.listener
            if (myListener != null) {
                val gravityFactor = 2.3
                val accelX = (event.values[0] / SensorManager.GRAVITY_EARTH).toDouble()
                val accelY = (event.values[1] / SensorManager.GRAVITY_EARTH).toDouble()
                val accelZ = (event.values[2] / SensorManager.GRAVITY_EARTH).toDouble()
                // At rest the magnitude is about 1. Readings of 20, 10 and 5 m/s² scale to about
                // 2.04, 1.02 and 0.51, giving a magnitude near 2.34, which is above 2.3, so
                // onShake fires.
                if (sqrt((accelX * accelX) + (accelY * accelY) + (accelZ * accelZ)) > gravityFactor) {
                    myListener.onShake()
                }
            }
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, this)
        }
        }

    }
