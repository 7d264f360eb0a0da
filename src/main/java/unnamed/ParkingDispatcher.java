/*
 * Event loop base: unparkOwner wakes the thread returned by getThread, and skips the unpark when
 * called from that thread.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;

public abstract class ParkingDispatcher extends EventLoopBase {
    protected abstract Thread getThread();

    protected final void unparkOwner() {
        Thread curThread = Thread.currentThread();
        Thread thread = getThread();
        if(curThread!=thread) {LockSupport.unpark(thread);}
    }
}
