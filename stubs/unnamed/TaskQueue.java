package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the coroutine library's lock-free task queue: the JDK's thread-safe FIFO.
 */
public final class TaskQueue extends ConcurrentLinkedQueue<Runnable> {
    /**
     * Any number of threads may consume from the JDK's queue, so singleConsumer changes nothing.
     */
    public TaskQueue(boolean singleConsumer) {
    }
}
