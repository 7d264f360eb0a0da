package unnamed;

public class SuppressingHandler extends PlatformSupport {
    @Override
    public void addSuppressed(Throwable target, Throwable suppress) {
        // Both arguments are checked non-null before target gets suppress.
        NullChecks.checkNotNullParameter(target, "cause");
        NullChecks.checkNotNullParameter(suppress, "exception");
        target.addSuppressed(suppress);

    }
}
