package unnamed;

/**
 * Stand-in for the layout solver's resolution listener: told when a node it depends on resolves.
 */
public interface ResolutionListener {
    void onResolutionUpdate(ResolutionListener dependency);
}
