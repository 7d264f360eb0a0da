package unnamed;

/**
 * Stand-in for the Kotlin compiler's marker parameter of synthetic constructors.
 */
public final class ConstructorMarker {
}
