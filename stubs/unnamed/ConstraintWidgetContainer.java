package unnamed;

/**
 * Stand-in for the layout solver's container widget, with the counts of its horizontal and
 * vertical chains.
 */
public class ConstraintWidgetContainer extends ConstraintWidget {
    public int mHorizontalChainsSize, mVerticalChainsSize;
}
