/*
 * Marker interface with no methods for implementers to provide.
 */
package app.taskexecutor;

public interface TaskExecutor {
}
