/*
 * Posts blocks to Android's main Looper; getImmediate throws, unlike kotlinx.coroutines on
 * Android, which supports Main.immediate.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import kotlin.coroutines.CoroutineContext;

/**
 * Stand-in for the coroutine library's dispatcher registry: the process's main dispatcher runs
 * blocks on Android's main Looper.
 */
public final class DispatcherRegistry {
    private static final MainCoroutineDispatcher MAIN = new LooperDispatcher();

    public static MainCoroutineDispatcher getMain() {
        return MAIN;
    }

    private static final class LooperDispatcher extends MainCoroutineDispatcher {
        @Override
        public MainCoroutineDispatcher getImmediate() {
            throw new UnsupportedOperationException("no immediate main dispatcher");
        }

        @Override
        public void dispatch(CoroutineContext context, Runnable block) {
            new Handler(Looper.getMainLooper()).post(block);
        }

        @Override
        public String toString() {
            String name = toStringInternal();
            return name != null ? name : super.toString();
        }
    }
}
