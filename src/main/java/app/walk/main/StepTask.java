/*
 * Runnable that MainFragment queues on BackgroundRunner, passing itself to the constructor.
 */
package app.walk.main;

public class StepTask implements Runnable {
    public StepTask(MainFragment context) {
    }

    @Override
    public void run() {
    }

}
