package unnamed;

import java.util.ArrayList;

/**
 * Stand-in for the layout solver's resolution node: once every node in targets is resolved, it
 * resolves to the first one's value plus its margin (or marginFactor times marginDependency's
 * value); resolving records the value and tells the dependencies.
 */
public class ResolutionTarget implements ResolutionListener {
    final WidgetDimension owner;
    public ArrayList<ResolutionTarget> targets = new ArrayList<>();
    public ArrayList<ResolutionListener> dependencies = new ArrayList<>();
    public int margin;
    public int marginFactor = 1;
    public ResolutionDimension marginDependency;
    public int value;
    public boolean resolved;

    public ResolutionTarget(WidgetDimension owner) {
        this.owner = owner;
    }

    public void resolve(int value) {
        this.value = value;
        resolved = true;
        for (ResolutionListener dependency : dependencies) dependency.onResolutionUpdate(this);
    }

    @Override
    public void onResolutionUpdate(ResolutionListener dependency) {
        if (resolved || targets.isEmpty()) return;
        for (ResolutionTarget target : targets) if (!target.resolved) return;
        resolve(targets.get(0).value + (marginDependency == null ? margin : marginFactor * marginDependency.value));
    }
}
