package unnamed;

/**
 * Stand-in for the layout solver's container widget; g1 and h1 count its horizontal and vertical
 * chains.
 */
public class ConstraintWidgetContainer extends ConstraintWidget {
    public int g1, h1;
}
