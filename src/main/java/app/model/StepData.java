/*
 * Immutable reading of a step count at a date and time, together with calorie, distance and
 * duration. When calorie or distance is not positive, the constructor estimates it from
 * StepPrefs.instance. StepPrefs.instance must therefore be usable before any instance is made,
 * including the one built when the class loads. Builder gathers the same values in mutable form
 * and passes them to the constructor unchanged.
 */
package app.model;

import app.pedometer.StepPrefs;
import app.text.TextBuilder;

public class StepData {

    public final float calorie;

    public final float distance;

    public final int day;

    public final int duration;

    public final int hour;

    public final int minute;

    public final int month;

    public final int stepCount;

    public final int year;

    static {
        // Runs once when the class loads and discards the result; with every builder field at 0,
        // both estimates read StepPrefs at that moment.
        new StepData.Builder().build();
    }

    public StepData(int year, int month, int day, int hour, int minute, int stepCount, float calorie, float distance, int duration) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.stepCount = stepCount;
        StepPrefs pref = StepPrefs.instance;
        // Estimate calorie and distance from the step count when they are not given
        if (calorie <= 0.0f) {
            // Zero or negative input both lead here, so an explicit 0 cannot be stored. Example:
            // weight 60 gives 60 / 2000 = 0.03 per step, and 5000 steps give 150.
            this.calorie = pref.getWeight() / 2000.0f * stepCount;
        } else {
            this.calorie = calorie;
        }

        if (distance <= 0.0f) {
            // Example: step length 0.7 and 3000 steps give 2100; a step count of 0 gives 0.
            this.distance = pref.getStepLength() * stepCount;
        } else {
            this.distance = distance;
        }

        this.duration = duration;
    }

    /**
     * Unset fields stay 0, so a build without calorie or distance set uses the estimates above.
     */
    public static class Builder {

        public float calorie;

        public float distance;

        public int day;

        public int duration;

        public int hour;

        public int minute;

        public int month;

        public int stepCount;

        public int year;

        public StepData build() {
            return new StepData(year, month, day, hour, minute, stepCount, calorie, distance, duration);
        }


    }

    @Override
    public String toString() {
        // StepData does not override hashCode, so the number printed is the identity hash.
        return TextBuilder.newStringBuilder("[StepData@").append(hashCode()).append(":")
                .append("\nyear = ").append(year)
                .append("\nmonth = ").append(month)
                .append("\nday = ").append(day)
                .append("\nhour = ").append(hour)
                .append("\nminute = ").append(minute)
                .append("\nstepCount = ").append(stepCount)
                .append("\ncalorie = ").append(calorie)
                .append("\ndistance = ").append(distance)
                .append("\nduration = ").append(duration)
                .append("]").toString();
    }
}
