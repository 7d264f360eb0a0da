package unnamed;

import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.SolverVariable;

import java.util.ArrayList;

/**
 * Stand-in for the layout solver's chain rules: each widget of the chain starts where the one
 * before it ends.
 */
public final class ChainRules {
    public static void applyChainConstraints(ConstraintWidgetContainer container, LinearSystem system,
            ArrayList<ConstraintWidget> widgets, int orientation) {
        for (int i = 1; i < widgets.size(); i++) {
            ConstraintWidget previous = widgets.get(i - 1), widget = widgets.get(i);
            system.addEquality(system.createObjectVariable(orientation == 0 ? widget.mLeft : widget.mTop),
                    system.createObjectVariable(orientation == 0 ? previous.mRight : previous.mBottom), 0, SolverVariable.STRENGTH_FIXED);
        }
    }
}
