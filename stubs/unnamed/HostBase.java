package unnamed;

/**
 * Stand-in for the outside host base class that AbstractHost extends.
 */
public abstract class HostBase {
}
