package unnamed;

/**
 * Stand-in for the layout solver's size node; wrapValue is the size the content wants.
 */
public class ResolutionDimension extends ResolutionTarget {
    public int wrapValue;

    public ResolutionDimension(WidgetDimension owner) {
        super(owner);
    }
}
