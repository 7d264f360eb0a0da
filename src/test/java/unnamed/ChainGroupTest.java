/*
 * Exercises ChainGroup. It covers membership without duplicates, the "Horizontal/Vertical [id] <
 * names >" text, pushing widgets into a group of the other orientation and merging linked groups,
 * and measuring a group's span with a LinearSystem. widget() and connect() build bare widgets and
 * wire anchors by setting fields directly, with no layout pass in between.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.constraintlayout.core.LinearSystem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ChainGroupTest {
    private static ConstraintWidget widget(String name, ConstraintWidget parent) {
        ConstraintWidget widget = new ConstraintWidget();
        widget.name = name;
        widget.parent = parent;
        return widget;
    }

    private static void connect(ConstraintAnchorRef anchor, ConstraintAnchorRef target, int margin) {
        anchor.target = target;
        anchor.margin = margin;
    }

    @Test
    public void collectsLinksAndDescribesItsWidgets() {
        ConstraintWidget a = widget("a", null), b = widget("b", null);
        // The constructor argument is the orientation: 0 prints as "Horizontal" and 1 as
        // "Vertical", as the toString assertions show.
        ChainGroup group = new ChainGroup(0), linked = new ChainGroup(1), empty = new ChainGroup(0);
        assertTrue(group.addWidget(a));
        assertTrue(group.addWidget(b));
        // A widget already in the group is refused with false and not added again, as the "< a b
        // >" text below confirms.
        assertFalse(group.addWidget(a));
        assertEquals("Horizontal [" + group.getId() + "] < a b >", group.toString());

        // Propagating in orientation 1 sets each member's verticalGroup to linked's id and adds
        // them to linked. a.horizontalGroup stays -1, so addWidget alone does not set a widget's
        // group id.
        group.propagateTo(1, linked);
        assertEquals(linked.getId(), a.verticalGroup);
        assertEquals(-1, a.horizontalGroup);
        assertEquals("Vertical [" + linked.getId() + "] < a b >", linked.toString());

        ArrayList<ChainGroup> chains = new ArrayList<>(List.of(group, linked, empty));
        ChainGroup other = new ChainGroup(0);
        chains.add(other);
        group.addWidget(widget("c", null));
        // c was added after the propagation, yet resolveLink carries it into linked, the group
        // group had propagated to.
        group.resolveLink(chains);
        assertEquals("Vertical [" + linked.getId() + "] < a b c >", linked.toString());
        // A group with no widgets removes itself from the list, and the other groups keep their
        // order.
        empty.resolveLink(chains);
        assertEquals(List.of(group, linked, other), chains);
    }

    @Test
    public void measuresTheContainerSpanSolvedFromItsWidgets() {
        LinearSystem system = new LinearSystem();
        ChainGroup group = new ChainGroup(0);
        // A group with no widgets measures 0.
        assertEquals(0, group.measure(system, 0));

        ConstraintWidgetContainer container = new ConstraintWidgetContainer();
        ConstraintWidget a = widget("a", container), b = widget("b", container);
        connect(a.mLeft, container.mLeft, 10);
        connect(b.mLeft, a.mLeft, 60);
        // the container's right edge lies 30 after b's left edge
        connect(container.mRight, b.mLeft, -30);
        connect(a.mTop, container.mTop, 5);
        connect(container.mBottom, a.mTop, -45);
        group.addWidget(a);
        group.addWidget(b);
        // Traced: a's left is 0+10=10, b's left is 10+60=70, and the container's right is
        // 70+30=100, so the horizontal span is 100−0=100.
        assertEquals(100, group.measure(system, 0));
        // Vertically a's top is 5 and the container's bottom is 5+45=50.
        assertEquals(50, group.measure(system, 1));
        connect(b.mLeft, a.mLeft, 80);
        // With the gap widened to 80, b's left is 90 and the right edge 120, so measure solves
        // afresh on each call.
        assertEquals(120, group.measure(system, 0));
    }
}
