/*
 * Runnable base carrying a public, mutable nanosecond timestamp and a TaskContext; subclasses
 * supply run.
 */
package unnamed;

import kotlinx.coroutines.scheduling.TaskContext;

public abstract class TimedTask implements Runnable {
    public TaskContext callback;
    public long timeNanos;

    public TimedTask(long timeNanos, TaskContext callback) {
        this.timeNanos = timeNanos;
        this.callback = callback;
    }
}
