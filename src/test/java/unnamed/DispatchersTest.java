/*
 * Tests the coroutine dispatcher layer built on Kotlin's context types. It covers a
 * limited-parallelism view over a real four-thread pool, lookup of dispatchers by context key, the
 * main dispatcher posting to the main Looper, and ParkingDispatcher.unparkOwner. Pool turns
 * exceptions thrown out of tasks into entries in failures through its threads' uncaught handler.
 * The tests can then assert that one throwing task is seen once and does not stop the rest. Each
 * test shuts its own pool down.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class DispatchersTest {
    /**
     * A dispatcher over a real thread pool whose threads report uncaught failures to failures.
     */
    static class Pool extends CoroutineDispatcher {
        /**
         * A thread-safe list, because pool threads add to it while the test thread reads it.
         */
        final List<Throwable> failures = new CopyOnWriteArrayList<>();
        /**
         * Four threads are more than the limit of 2 used below, so a peak of 2 comes from
         * limitedParallelism and not from the pool size.
         */
        final ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable);
            thread.setUncaughtExceptionHandler((t, e) -> failures.add(e));
            return thread;
        });

        @Override
        public void dispatch(CoroutineContext context, Runnable block) {
            // The block goes straight to the executor, so an exception escaping it ends up in the
            // thread's uncaught handler and in failures.
            executor.execute(block);
        }
    }

    @Test
    public void limitedParallelismRunsEveryTaskWithAtMostNWorkers() throws Exception {
        Pool pool = new Pool();
        CoroutineDispatcher limited = pool.limitedParallelism(2);
        AtomicInteger running = new AtomicInteger(), most = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(60);
        for (int i = 0; i < 60; i++) {
            int task = i;
            limited.dispatch(EmptyCoroutineContext.INSTANCE, () -> {
                // Keeps the peak concurrency: each task raises running, then folds the new count
                // into most with max.
                most.accumulateAndGet(running.incrementAndGet(), Math::max);
                // Parking for 1 ms makes tasks overlap, so a cap above 2 would show up in most.
                LockSupport.parkNanos(1_000_000);
                running.decrementAndGet();
                done.countDown();
                // The task throws after counting down, so the latch still reaches zero while the
                // test checks the failure is reported once.
                if (task == 7) throw new IllegalStateException("task 7");
            });
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The executor is shut down and allowed to terminate before failures is read, so the
        // thrown task's handler has finished.
        pool.executor.shutdown();
        assertTrue(pool.executor.awaitTermination(5, TimeUnit.SECONDS));
        // Exactly 2 shows both the ceiling and that two tasks really do run at once.
        assertEquals(2, most.get());
        assertEquals(1, pool.failures.size());
        assertEquals("task 7", pool.failures.get(0).getMessage());
        // A parallelism of 0 is refused.
        assertThrows(IllegalArgumentException.class, () -> pool.limitedParallelism(0));
        // The dispatcher's text is its simple class name, "@" and a hexadecimal hash.
        assertTrue(pool.toString(), pool.toString().matches("Pool@[0-9a-f]+"));
    }

    @Test
    public void dispatchersAreFoundByTheirKey() {
        Pool pool = new Pool();
        // A context element with a fresh key, not a dispatcher.
        CoroutineContext.Element other = new AbstractCoroutineContextElement(new CoroutineContext.Key() { }) { };
        // asDispatcher returns the element itself when it is a dispatcher and null otherwise.
        assertSame(pool, KeyCompanion.INSTANCE.asDispatcher(pool));
        assertNull(KeyCompanion.INSTANCE.asDispatcher(other));
        assertSame(pool, pool.get(CoroutineDispatcher.Key));
        // The pool is found under both CoroutineDispatcher.Key and DispatchInterceptor.KEY.
        assertSame(pool, pool.get(DispatchInterceptor.KEY));
        // Removing its own key leaves the empty context, while removing a foreign key returns the
        // pool unchanged.
        assertSame(EmptyCoroutineContext.INSTANCE, pool.minusKey(CoroutineDispatcher.Key));
        assertSame(pool, pool.minusKey(new CoroutineContext.Key() { }));
        // The continuation's context is the pool itself; the test only needs this call to return
        // without throwing.
        pool.releaseInterceptedContinuation(new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return pool;
            }

            @Override
            public void resumeWith(Object result) { }
        });
        pool.executor.shutdown();
    }

    @Test
    public void mainDispatcherRunsOnTheMainLooper() {
        MainCoroutineDispatcher main = DispatcherRegistry.getMain();
        // Only the main dispatcher carries this fixed name.
        assertEquals("Dispatchers.Main", main.toString());
        // any other main dispatcher has no standard name, though the main one has no immediate
        MainCoroutineDispatcher other = new MainCoroutineDispatcher() {
            @Override
            public MainCoroutineDispatcher getImmediate() {
                return this;
            }

            @Override
            public void dispatch(CoroutineContext context, Runnable block) { }
        };
        // An arbitrary main dispatcher has no internal name, so toStringInternal gives null.
        assertNull(other.toStringInternal());
        List<Thread> ranOn = new CopyOnWriteArrayList<>();
        main.dispatch(EmptyCoroutineContext.INSTANCE, () -> ranOn.add(Thread.currentThread()));
        // dispatch posts to the main looper instead of running inline, so nothing has run until
        // the looper is idled.
        assertTrue(ranOn.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper().getThread()), ranOn);
        // MainDispatcherLoader.getMainDispatcher returns DefaultDelay.INSTANCE here.
        assertSame(DefaultDelay.INSTANCE, MainDispatcherLoader.getMainDispatcher());
    }

    @Test
    public void unparkOwnerWakesTheOwnerFromAnotherThreadOnly() throws Exception {
        CountDownLatch woke = new CountDownLatch(1);
        long[] selfParked = new long[1];
        Thread owner = new Thread(() -> {
            ParkingDispatcher self = dispatcherOf(Thread.currentThread());
            long start = System.nanoTime();
            // Called from the owner thread itself, unparkOwner gives no wake-up: the 200 ms timed
            // park below must last at least 150 ms.
            self.unparkOwner();
            LockSupport.parkNanos(200_000_000);
            selfParked[0] = System.nanoTime() - start;
            // This untimed park waits for the test thread's unparkOwner call below.
            LockSupport.park();
            woke.countDown();
        });
        owner.start();
        // After 400 ms the 200 ms timed park is over. Because an unpark issued earlier still lets
        // park return, the latch wait does not depend on exact timing.
        Thread.sleep(400);
        dispatcherOf(owner).unparkOwner();
        assertTrue(woke.await(5, TimeUnit.SECONDS));
        assertTrue(selfParked[0] >= 150_000_000);
    }

    /**
     * A ParkingDispatcher whose owner thread is fixed to the given thread.
     */
    private static ParkingDispatcher dispatcherOf(Thread owner) {
        return new ParkingDispatcher() {
            @Override
            protected Thread getThread() {
                return owner;
            }
        };
    }
}
