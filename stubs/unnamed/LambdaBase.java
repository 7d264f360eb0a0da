package unnamed;

/**
 * Stand-in for the Kotlin runtime's lambda base: a function that knows its arity.
 */
public abstract class LambdaBase {
    private final int arity;

    public LambdaBase(int arity) {
        this.arity = arity;
    }

    public int getArity() {
        return arity;
    }
}
