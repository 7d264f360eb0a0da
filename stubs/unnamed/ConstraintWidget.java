package unnamed;

import androidx.constraintlayout.core.SolverVariable;

/**
 * Stand-in for the layout solver's widget, under the short names that ChainGroup and
 * WidgetDimension use: anchors Q, R, S, T, U (left, top, right, bottom, baseline), horizontal and
 * vertical dimensions e and f, percent sizes B and E, limits z, A (width) and C, D (height).
 */
public class ConstraintWidget {
    public enum b { FIXED, WRAP_CONTENT, MATCH_CONSTRAINT, MATCH_PARENT }

    public ConstraintAnchorRef Q = new ConstraintAnchorRef(this, ConstraintAnchorRef.Type.LEFT);
    public ConstraintAnchorRef R = new ConstraintAnchorRef(this, ConstraintAnchorRef.Type.TOP);
    public ConstraintAnchorRef S = new ConstraintAnchorRef(this, ConstraintAnchorRef.Type.RIGHT);
    public ConstraintAnchorRef T = new ConstraintAnchorRef(this, ConstraintAnchorRef.Type.BOTTOM);
    public ConstraintAnchorRef U = new ConstraintAnchorRef(this, ConstraintAnchorRef.Type.BASELINE);
    public ConstraintWidget parent;
    public String name;
    // Horizontal and vertical chain ids.
    public int S0 = -1, T0 = -1;
    public WidgetDimension e;
    public VerticalDimension f;
    public float B, E;
    public float ratio;
    public int z, A, C, D;
    public float horizontalBias = 0.5F, verticalBias = 0.5F;

    public ConstraintWidget M() { return parent; }

    public String v() { return name; }

    public float x() { return ratio; }

    public float A() { return horizontalBias; }

    public float T() { return verticalBias; }

    /**
     * One equality per connected anchor: left and top lie their margin after the target, right,
     * bottom and baseline their margin before it.
     */
    public void g(LinearSystem system, boolean optimize) {
        for (ConstraintAnchorRef anchor : new ConstraintAnchorRef[] {Q, R, S, T, U}) {
            SolverVariable variable = system.createObjectVariable(anchor);
            if (anchor.target != null) {
                boolean after = anchor.type == ConstraintAnchorRef.Type.LEFT || anchor.type == ConstraintAnchorRef.Type.TOP;
                system.addEquality(variable, system.createObjectVariable(anchor.target),
                        after ? anchor.getMargin() : -anchor.getMargin(), SolverVariable.STRENGTH_FIXED);
            }
        }
    }

    /**
     * The vertical dimension, which also has a baseline node.
     */
    public abstract static class VerticalDimension extends WidgetDimension {
        public ResolutionTarget baseline = new ResolutionTarget(this);

        public VerticalDimension(ConstraintWidget owner) {
            super(owner);
        }
    }
}
