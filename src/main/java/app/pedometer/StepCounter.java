/*
 * Turns hardware step-sensor events into a running step total and pushes that total to the
 * registered StepCountListener after every event. A step-counter reading is converted into
 * increments measured against the first reading seen, while a step-detector event adds one step.
 * onStepsChanged replaces the total, and later increments build on the new value.
 */
package app.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import sensor.StepCountListener;
import sensor.StepListener;

public class StepCounter implements StepListener {
    public int initialValue;
    public int lastDelta;
    public int stepTotal;
    public StepCountListener listener;
    /**
     * Must be set to one of the two step sensor types by the caller; the default -1 matches
     * neither, so events then only re-notify.
     */
    public int sensorType = -1;
    public boolean initialized = false;

    @Override
    public void onStepsChanged(int stepCount){
    	this.stepTotal = stepCount;
    }

    @Override
    public void onDataReceived(StepCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Other sensor types only re-send the current total.
        if (this.sensorType == Sensor.TYPE_STEP_COUNTER) {
            int accumulatedDeltaTotal = (int) event.values[0];
            // The first reading only becomes the baseline, because the hardware counter counts
            // from boot, not from when this object started.
            if (!this.initialized) {
                this.initialized = true;
                this.initialValue = accumulatedDeltaTotal;
            } else {
                // For example, with baseline 1000, readings 1005 then 1008 give deltas 5 and 8,
                // adding 5 and then 3 to stepTotal.
                int currentDelta = accumulatedDeltaTotal - this.initialValue;
                this.stepTotal = (currentDelta - this.lastDelta) + this.stepTotal;
                this.lastDelta = currentDelta;
            }
        } else if (this.sensorType == Sensor.TYPE_STEP_DETECTOR && event.values[0] == 1.0d) {
        	this.stepTotal += 1;
        }
        if(this.listener != null){
        	this.listener.onStepsChanged(this.stepTotal);
        }
    }
}
