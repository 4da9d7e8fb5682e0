/*
 * Sensor event listener that also accepts step-count changes and a StepCountListener.
 */
package sensor;

import android.hardware.SensorEventListener;

public interface StepListener extends SensorEventListener {

    void onStepsChanged(int value);

    void onDataReceived(StepCountListener listener);

}
