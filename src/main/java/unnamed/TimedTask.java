package unnamed;

public abstract class TimedTask implements Runnable {
    public TaskContextHolder callback;
    /**
     * Public and mutable, so it can change after construction.
     */
    public long timeNanos;

    public TimedTask(long timeNanos, TaskContextHolder callback) {
        this.timeNanos = timeNanos;
        this.callback = callback;
    }
}
