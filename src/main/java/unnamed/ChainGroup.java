/*
 * Collects ConstraintWidgets for one orientation under an id drawn from a shared static counter.
 * propagateTo copies this group's widgets into another group, stamps that group's id on each
 * widget and records it as the link. resolveLink later follows that link by id through a list of
 * groups and drops empty groups from the list. measure solves the widgets in a LinearSystem, keeps
 * a ChainEntry snapshot of each widget's solved edges in entries, and returns the parent
 * container's solved extent along the axis.
 */
package unnamed;

import androidx.constraintlayout.core.LinearSystem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChainGroup {
    /**
     * Shared by every instance and incremented once per construction, so ids run 0, 1, 2 in
     * creation order.
     */
    static int nextId = 0;
    ArrayList<ConstraintWidget> widgets = new ArrayList<>();
    boolean locked = false;
    int orientation;
    /**
     * Null until the first measure of a non-empty group; each solve replaces it with a fresh list.
     */
    ArrayList entries = null;
    /**
     * -1 means no link; propagateTo sets it to the receiving group's id.
     */
    private int linkedId = -1;

    int id = nextId++;

    public ChainGroup(int orientation) {
        this.orientation = orientation;
    }

    private String orientationName() { return orientation == 0 ? "Horizontal" : orientation == 1 ? "Vertical" : orientation == 2 ? "Both" : "Unknown"; }

    private int solveChain(LinearSystem system, ArrayList<ConstraintWidget> widgets, int orientation) {
        int beginPos, endPos;
        // Needs a non-empty list, because the container is taken from the first widget's parent
        // and cast.
        ConstraintWidgetContainer container = (ConstraintWidgetContainer) (widgets.get(0)).getParent();
        // The system is reset before and after solving, so while this method uses it, it holds
        // only this group's rows.
        system.reset();

        container.addToSolver(system, false);
        for (int i = 0; i < widgets.size(); i++) {
            ConstraintWidget widget = widgets.get(i);
            widget.addToSolver(system, false);
        }
        if (orientation == 0 && container.mHorizontalChainsSize > 0) ChainRules.applyChainConstraints(container, system, widgets, 0);
        if (orientation == 1 && container.mVerticalChainsSize > 0) ChainRules.applyChainConstraints(container, system, widgets, 1);
        // A failure in minimize is printed, and the method still goes on to read values from the
        // system.
        try { system.minimize(); } catch (Exception e) { e.printStackTrace(); }
        this.entries = new ArrayList<>();

        for (int i = 0; i < widgets.size(); i++) {
            ConstraintWidget widget = widgets.get(i);
            ChainEntry entry = new ChainEntry(widget, system, orientation);
            this.entries.add(entry);
        }

        if (orientation == 0) {
            beginPos = system.getObjectVariableValue(container.mLeft);
            endPos = system.getObjectVariableValue(container.mRight);
        } else {
            beginPos = system.getObjectVariableValue(container.mTop);
            endPos = system.getObjectVariableValue(container.mBottom);
        }
        system.reset();
        // Extent is end minus begin: a solved left of 0 and right of 720 give 720.
        return endPos - beginPos;
    }

    /**
     * Returns false without adding a widget that is already present; contains compares with equals
     * by linear scan.
     */
    public boolean addWidget(ConstraintWidget widget) { return !widgets.contains(widget) ? widgets.add(widget) : false; }

    /**
     * Resolves the link to another chain and removes this group from the list when it is empty.
     */
    public void resolveLink(ArrayList<ChainGroup> chainsList) {
        int size = widgets.size();
        // Propagation needs a link and at least one widget; each group in chainsList whose id
        // equals linkedId receives the widgets.
        if (linkedId != -1 && size > 0) {
            for (int i = 0; i < chainsList.size(); i++) {
                ChainGroup toChain = chainsList.get(i);
                if (linkedId == toChain.id) propagateTo(orientation, toChain);
            }
        }
        // An empty group skips the link step and is removed from chainsList.
        if (size == 0) chainsList.remove(this);
    }

    public int getId() { return id; }

    public int getOrientation() { return orientation; }

    /**
     * An empty group returns 0 without touching the system.
     */
    public int measure(LinearSystem system, int orientation) { return widgets.size() == 0 ? 0 : solveChain(system, widgets, orientation); }

    /**
     * Copies every widget into chain, skipping ones it already holds, and stamps chain's id on
     * each widget for the given orientation. Widgets stay in this group too.
     */
    public void propagateTo(int orientation, ChainGroup chain) {
        for (ConstraintWidget widget : widgets) {
            chain.addWidget(widget);
            int chainId = chain.getId();
            if (orientation == 0) widget.horizontalGroup = chainId;
            else widget.verticalGroup = chainId;
        }
        linkedId = chain.id;
    }

    public void setLocked(boolean locked) { this.locked = locked; }

    public void setOrientation(int orientation) { this.orientation = orientation; }

    @Override
    public String toString() {
        // Gives, for example, "Horizontal [3] < a b >" for two widgets debug-named a and b.
        String result = orientationName() + " [" + id + "] <";
        for (ConstraintWidget widget : widgets) {
            result = result + " " + widget.getDebugName();
        }
        return result + " >";
    }

    /**
     * Holds the widget weakly, so a snapshot alone does not keep it reachable.
     */
    class ChainEntry {
        WeakReference widgetRef;
        int left, top, right, bottom, baseline;
        int chainOrientation;

        public ChainEntry(ConstraintWidget widget, LinearSystem system, int orientation) {
            widgetRef = new WeakReference(widget);
            this.left = system.getObjectVariableValue(widget.mLeft);
            this.top = system.getObjectVariableValue(widget.mTop);
            this.right = system.getObjectVariableValue(widget.mRight);
            this.bottom = system.getObjectVariableValue(widget.mBottom);
            this.baseline = system.getObjectVariableValue(widget.mBaseline);
            this.chainOrientation = orientation;
        }
    }
}
