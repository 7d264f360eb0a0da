/*
 * Two small checks. MapViewModel's store is the same live map on every getStore call.
 * SuppressingHandler.addSuppressed refuses each null argument with a NullPointerException naming
 * it, then records the suppressed exception on the target.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LibraryPiecesTest {
    @Test
    public void viewModelStoreIsTheLiveMap() {
        MapViewModel model = new MapViewModel();
        // A value put through one getStore call is read back through the next, so the store is not
        // handed out as a copy.
        model.getStore().put("key", 1);
        assertEquals(1, model.getStore().get("key"));
    }

    @Test
    public void addSuppressedRefusesNullAndRecordsTheException() {
        SuppressingHandler handler = new SuppressingHandler();
        Throwable target = new Exception("target"), suppressed = new Exception("suppressed");
        NullPointerException refused = assertThrows(NullPointerException.class, () -> handler.addSuppressed(null, suppressed));
        // The message names the parameter: "cause" for the target and "exception" for the
        // suppressed one.
        assertTrue(refused.getMessage().contains("cause"));
        refused = assertThrows(NullPointerException.class, () -> handler.addSuppressed(target, null));
        assertTrue(refused.getMessage().contains("exception"));
        handler.addSuppressed(target, suppressed);
        // The target then reports exactly the one suppressed exception.
        assertArrayEquals(new Throwable[] {suppressed}, target.getSuppressed());
    }
}
