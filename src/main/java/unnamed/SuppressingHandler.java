/*
 * Attaches one throwable to another as suppressed after null-checking both;
 * Throwable.addSuppressed itself rejects adding a throwable to itself.
 */
package unnamed;

import kotlin.internal.PlatformImplementations;
import kotlin.jvm.internal.Intrinsics;

public class SuppressingHandler extends PlatformImplementations {
    @Override
    public void addSuppressed(Throwable target, Throwable suppress) {
        Intrinsics.checkNotNullParameter(target, "cause");
        Intrinsics.checkNotNullParameter(suppress, "exception");
        target.addSuppressed(suppress);

    }
}
