package unnamed;

/**
 * Stand-in for the Kotlin runtime's one-argument function type.
 */
public interface UnaryFunction {
    Object invoke(Object o);
}
