package unnamed;

final class KeyCompanion extends LambdaBase implements UnaryFunction {
    public static final KeyCompanion INSTANCE = new KeyCompanion();

    /**
     * Any element that is not a dispatcher maps to null rather than failing.
     */
    public final CoroutineDispatcher asDispatcher(ExecutionContext.Element element) {
        return element instanceof CoroutineDispatcher? (CoroutineDispatcher) element: null;
    }
    KeyCompanion() { super(1); }

    @Override
    public Object invoke(Object o) { return asDispatcher((ExecutionContext.Element) o); }
}
