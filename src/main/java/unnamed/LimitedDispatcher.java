/*
 * Caps how many of its blocks run at once on an underlying dispatcher. dispatch queues each block.
 * While fewer than parallelism workers are counted, dispatch claims a slot and sends this object
 * to the underlying dispatcher as a worker, whose run drains the shared queue.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.internal.LockFreeTaskQueue;

public final class LimitedDispatcher extends CoroutineDispatcher implements Runnable, DelayProvider {
    private final CoroutineDispatcher dispatcher;
    private final int parallelism;

    private final LockFreeTaskQueue<Runnable> queue;

    private final Object lock;
    private volatile int runningWorkers;

    private final DelayProvider delegate;

    @Override
    public void run() {
        while(true) {
            int processes = 0; Runnable task;
            while((task = queue.removeFirstOrNull()) != null) {
                // Task exceptions go to handleCoroutineException with an empty context, so one
                // failure does not stop the worker.
                try { task.run(); } catch(Throwable e) { CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, e); }
                // give other dispatched work a chance after a batch of tasks
                if((processes+=1) >= 16 && this.dispatcher.isDispatchNeeded(this)) { this.dispatcher.dispatch(this, this); return; }}
            // The slot is given back under the lock. If a task arrived in between, the worker
            // takes the slot again and keeps draining, so that task still runs.
            synchronized(lock) { --runningWorkers;
                if(queue.getSize() == 0) { return; }
                ++runningWorkers;}}}

    @Override
    public void dispatch(CoroutineContext context, Runnable block) { if (!enqueue(block) && tryAcquireWorker()) { dispatcher.dispatch(this, this); } }

    /**
     * True means the cap is already reached, for example 2 running with parallelism 2, so no
     * worker is started.
     */
    private boolean enqueue(Runnable block) { queue.addLast(block); return runningWorkers>=parallelism; }

    private boolean tryAcquireWorker() { synchronized(lock) { if(runningWorkers>=parallelism) return false; runningWorkers+=1; return true; } }

    /**
     * Delays go to the wrapped dispatcher when it provides them, and otherwise to
     * MainDispatcherLoader's provider.
     */
    public LimitedDispatcher(CoroutineDispatcher dispatcher, int parallelism) { super(); this.dispatcher = dispatcher; this.parallelism = parallelism; DelayProvider delay = dispatcher instanceof DelayProvider ? (DelayProvider) dispatcher : null; this.delegate = delay == null ? MainDispatcherLoader.getMainDispatcher() : delay; this.queue = new LockFreeTaskQueue<>(false); this.lock = new Object(); }
}
