/*
 * Runs the wrapped task on the calling thread with nothing added; a null task fails only when run
 * is called.
 */
package task;

/**
 * What BackgroundRunner.execute hands to its pool once MedalConfig.loaded is set.
 */
public class TaskWrapper implements Runnable {
    public final Runnable task;

    public TaskWrapper(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.run();
    }
}
