package unnamed;

import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.SolverVariable;

/**
 * Stand-in for the layout solver's widget, with the members that ChainGroup and WidgetDimension
 * use: its five anchors, its horizontal and vertical dimensions, percent sizes and size limits.
 */
public class ConstraintWidget {
    public enum DimensionBehaviour { FIXED, WRAP_CONTENT, MATCH_CONSTRAINT, MATCH_PARENT }

    public ConstraintAnchorRef mLeft = new ConstraintAnchorRef(this, ConstraintAnchorRef.Type.LEFT);
    public ConstraintAnchorRef mTop = new ConstraintAnchorRef(this, ConstraintAnchorRef.Type.TOP);
    public ConstraintAnchorRef mRight = new ConstraintAnchorRef(this, ConstraintAnchorRef.Type.RIGHT);
    public ConstraintAnchorRef mBottom = new ConstraintAnchorRef(this, ConstraintAnchorRef.Type.BOTTOM);
    public ConstraintAnchorRef mBaseline = new ConstraintAnchorRef(this, ConstraintAnchorRef.Type.BASELINE);
    public ConstraintWidget parent;
    public String name;
    // Horizontal and vertical chain ids.
    public int horizontalGroup = -1, verticalGroup = -1;
    public WidgetDimension horizontalRun;
    public VerticalDimension verticalRun;
    public float mMatchConstraintPercentWidth, mMatchConstraintPercentHeight;
    public float ratio;
    public int mMatchConstraintMinWidth, mMatchConstraintMaxWidth, mMatchConstraintMinHeight, mMatchConstraintMaxHeight;
    public float horizontalBias = 0.5F, verticalBias = 0.5F;

    public ConstraintWidget getParent() { return parent; }

    public String getDebugName() { return name; }

    public float getDimensionRatio() { return ratio; }

    public float getHorizontalBiasPercent() { return horizontalBias; }

    public float getVerticalBiasPercent() { return verticalBias; }

    /**
     * One equality per connected anchor: left and top lie their margin after the target, right,
     * bottom and baseline their margin before it.
     */
    public void addToSolver(LinearSystem system, boolean optimize) {
        for (ConstraintAnchorRef anchor : new ConstraintAnchorRef[] {mLeft, mTop, mRight, mBottom, mBaseline}) {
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
