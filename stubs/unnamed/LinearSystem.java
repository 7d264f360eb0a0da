package unnamed;

/**
 * Stand-in for the layout solver's linear system under its short names: D() resets, z() solves,
 * x(anchor) reads a solved position. The served solver does the work.
 */
public class LinearSystem extends androidx.constraintlayout.core.LinearSystem {
    public void D() { reset(); }

    public void z() throws Exception { minimize(); }

    public int x(ConstraintAnchorRef anchor) { return getObjectVariableValue(anchor); }
}
