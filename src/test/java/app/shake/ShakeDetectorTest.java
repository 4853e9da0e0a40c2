/*
 * Checks that ShakeDetector, registered with the shadow SensorManager as an accelerometer
 * listener, calls its listener for strong readings and not weak ones. It also checks that an
 * exception thrown by that listener does not escape the sensor callback and that no further calls
 * follow it. Each event goes through `sendSensorEventToListeners`, which hands it to every
 * registered listener. The listener counts its calls in a shared counter and throws on its second
 * call.
 */
package app.shake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    @Test
    public void shakesAbove23gOnlyAndAFailingListenerIsSkippedAfterwards() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShakeDetector detector = new ShakeDetector();
        manager.registerListener(detector, accelerometer, SensorManager.SENSOR_DELAY_UI);
        // A one-element array lets the lambda change the count, since a lambda can only capture
        // effectively final locals.
        int[] shakes = {0};
        detector.setListener(() -> {
            // The first call only counts; the second call, made by the third strong event, counts
            // to 2 and then throws.
            if (++shakes[0] == 2) {
                throw new IllegalStateException("listener broke");
            }
        });

        // About 2.38 g fires; about 1.2 g does not.
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {15f, 15f, 9.81f}).build());
        // Magnitude sqrt(5² + 5² + 9.81²) ≈ 12.1 m/s², or 12.1 / 9.81 ≈ 1.23 g, whereas the first
        // event gives sqrt(15² + 15² + 9.81²) ≈ 23.4 m/s².
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {5f, 5f, 9.81f}).build());
        assertEquals(1, shakes[0]);

        // The second shake throws inside the listener: reported, not thrown, and the detector is
        // skipped from then on.
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {15f, 15f, 9.81f}).build());
        // The count staying at 2 after this fourth strong event shows the listener was not called
        // again. The test reaching the assert shows the earlier exception did not propagate out of
        // the send.
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {15f, 15f, 9.81f}).build());
        assertEquals(2, shakes[0]);
    }
}
