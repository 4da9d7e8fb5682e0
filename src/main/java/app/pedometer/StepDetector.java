/*
 * Counts steps from three-axis acceleration events by following the magnitude of the vector and
 * looking for peak-to-valley swings. Each event compares the new magnitude with the previous one.
 * A turn from rising to falling marks a candidate peak, and a turn from falling to rising records
 * a valley. A peak counts as a step only when the spacing, swing and recent-step checks all pass.
 * The swing threshold is re-tuned from the last four swings and the sensitivity stored in
 * StepPrefs.
 */
package app.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import sensor.StepCountListener;
import sensor.StepListener;

public class StepDetector implements StepListener {
	public int stepCount;
	public float[] axisValues = new float[3];
	public float[] stepDeltas = new float[4];
	public int deltaCount = 0;
	public boolean aboveThreshold = false;
	public int aboveCount = 0;
	public int lastAboveCount = 0;
	public float peakValue = 0;
	public float valleyValue = 0;
	public long lastStepTime;
	public long lastStepMillis = 0;
	public float lastMagnitude = 0;
	public float threshold = 2.0f;
	
	public StepCountListener listener;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only the first three values are read, so events must carry at least three axes.
		System.arraycopy(event.values, 0, axisValues, 0, 3);
		float magnitude = (float) Math.sqrt(axisValues[0] * axisValues[0]
				+ axisValues[1] * axisValues[1] + axisValues[2]
				* axisValues[2]);
		if (this.lastMagnitude == 0) {// 如果最后一个幅度为0则先将最后一个幅度设值为当前幅度
			this.lastMagnitude = magnitude;
			return;
		}
		// 保存上一次的运动
		boolean lastAbove = this.aboveThreshold;
		if (magnitude >= lastMagnitude) {
			this.aboveThreshold = true;
			this.aboveCount++;
		} else {
			this.lastAboveCount = this.aboveCount;
			this.aboveCount = 0;
			this.aboveThreshold = false;
		}

		boolean tempStep = false;
		// A peak needs at least two consecutive rises before the fall, or a previous magnitude of
		// at least 20.
		if (!this.aboveThreshold && lastAbove && (this.lastAboveCount >= 2 || lastMagnitude >= 20)) {
			this.peakValue = this.lastMagnitude;
			tempStep = true;
		} else if (!lastAbove && this.aboveThreshold) {
			this.valleyValue = this.lastMagnitude;
		}
		if (tempStep) {
			long tempTime = this.lastStepMillis;
			long currTime = System.currentTimeMillis();
			long interval = currTime - tempTime;
			// Needs 250 ms since the last accepted peak and a swing at least as large as the
			// current adaptive threshold.
			if (interval >= 250 && (this.peakValue - this.valleyValue) >= this.threshold) {
				this.lastStepMillis = currTime;
				long last = this.lastStepTime;
				this.lastStepTime = System.currentTimeMillis();
				// The first qualifying peak after start or after onStepsChanged only arms this 3 s
				// window, because lastStepTime is 0. Only later steps within 3 s of each other are
				// counted.
				if(this.lastStepTime - last <= 3000){
					stepCount++;
					if(this.listener != null){
						this.listener.onStepsChanged(stepCount);
					}
				}
			}
			// A swing of 1.3 or more feeds threshold tuning and restarts the 250 ms gap even when
			// it fell short of the step threshold.
			if (interval >= 250 && (this.peakValue - this.valleyValue) >= 1.3f) {
				this.lastStepMillis = currTime;
				float tempThreshold = this.threshold;
				// The first four swings only fill the buffer and leave the threshold unchanged.
				if (this.deltaCount < 4) {
					this.stepDeltas[this.deltaCount] = this.peakValue
							- this.valleyValue;
					this.deltaCount++;
				} else {
					// 根据最近四次波峰波谷差值的平均值调整阈值
					final float[] tempDeltas = stepDeltas;
					// Sensitivity 0 selects the lowest threshold in each band, 1 the middle one
					// and any other value the highest. For example, an average of 5 with
					// sensitivity 1 gives 2.3.
					int sensitivity = StepPrefs.instance.prefs.getInt("sensitivity", 1);
					float averageValue = 0;
					for (int i = 0; i < 4; i++) {
						averageValue += tempDeltas[i];
					}
					averageValue /= 4;
					if (averageValue >= 8) {
						tempThreshold = (sensitivity == 1) ? 4.3f
								: ((sensitivity == 0) ? 4.0f : 4.6f);
					} else if (averageValue >= 7 && averageValue < 8) {
						tempThreshold = (sensitivity == 1) ? 3.3f
								: ((sensitivity == 0) ? 3.0f : 3.6f);
					} else if (averageValue >= 4 && averageValue < 7) {
						tempThreshold = (sensitivity == 1) ? 2.3f
								: ((sensitivity == 0) ? 2.0f : 2.6f);
					} else if (averageValue >= 3 && averageValue < 4) {
						tempThreshold = (sensitivity == 1) ? 2.0f
								: ((sensitivity == 0) ? 1.7f : 2.3f);
					} else {
						tempThreshold = (sensitivity == 1) ? 1.3f
								: ((sensitivity == 0) ? 1.0f : 1.6f);
					}
					// The oldest swing is dropped and the newest appended after averaging, so the
					// current swing affects only the next adjustment.
					System.arraycopy(tempDeltas, 1, tempDeltas, 0, 3);
					tempDeltas[3] = this.peakValue - this.valleyValue;
				}
				this.threshold = tempThreshold;
			}

			// A backward clock change makes the interval negative; resetting keeps later peaks
			// from being blocked until the clock catches up.
			if (interval < 0) {
				this.lastStepMillis = currTime;
			}
		}
		this.lastMagnitude = magnitude;
	}

	@Override
	public void onStepsChanged(int steps) {
		this.stepCount = steps;
		// Clearing the time means the next detected step only re-arms the 3 s window.
		this.lastStepTime = 0;
	}

	@Override
	public void onDataReceived(StepCountListener listener) {
		this.listener = listener;
	}

}
