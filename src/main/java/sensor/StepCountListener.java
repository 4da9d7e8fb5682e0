/*
 * Single-method callback, so implementers can be lambdas or method references.
 */
package sensor;

/**
 * Receives each new step total from StepCounter or StepDetector.
 */
public interface StepCountListener {

    void onStepsChanged(int steps);

}
