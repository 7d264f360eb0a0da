package unnamed;

import androidx.constraintlayout.core.widgets.ConstraintAnchor;

/**
 * Stand-in for the layout solver's anchor: one side of a widget, connected to a target anchor by a
 * margin. It is the served solver's anchor, so that the served LinearSystem keeps its variable.
 */
public class ConstraintAnchorRef extends ConstraintAnchor {
    public enum Type { LEFT, TOP, RIGHT, BOTTOM, BASELINE }

    public ConstraintWidget owner;
    public ConstraintAnchorRef target;
    public Type type;
    public int margin;

    public ConstraintAnchorRef(ConstraintWidget owner, Type type) {
        super(null, ConstraintAnchor.Type.valueOf(type.name()));
        this.owner = owner;
        this.type = type;
    }

    @Override
    public int getMargin() {
        return margin;
    }
}
