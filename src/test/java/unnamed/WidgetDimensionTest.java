package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class WidgetDimensionTest {
    /**
     * What a library's caller gives: a dimension with nothing of its own to do.
     */
    static class Dimension extends ConstraintWidget.VerticalDimension {
        Dimension(ConstraintWidget owner) {
            super(owner);
        }

        void apply() { }

        boolean isAvailable() { return true; }

        public void onResolutionUpdate(ResolutionListener dependency) { }

        void reset() { }

        void update() { }
    }

    private ConstraintWidget parent = new ConstraintWidget(), widget = new ConstraintWidget();

    @Before
    public void setUp() {
        for (ConstraintWidget w : new ConstraintWidget[] {parent, widget}) {
            w.e = new Dimension(w);
            w.f = new Dimension(w);
        }
        widget.parent = parent;
        parent.e.startNode.resolve(0);
        parent.e.endNode.resolve(200);
        widget.e.constraintType = ConstraintWidget.b.MATCH_CONSTRAINT;
    }

    private void between(ConstraintAnchorRef begin, int beginMargin, ConstraintAnchorRef end, int endMargin) {
        widget.Q.target = begin;
        widget.Q.margin = beginMargin;
        widget.S.target = end;
        widget.S.margin = endMargin;
        widget.e.resolveBetween(null, widget.Q, widget.S, 0);
    }

    @Test
    public void matchConstraintFillsTheSpaceBetweenMargins() {
        between(parent.Q, 10, parent.S, 20);
        assertEquals(170, widget.e.getResolvedValue());
        assertEquals(10, widget.e.startNode.value);
        assertEquals(180, widget.e.endNode.value);
    }

    @Test
    public void aSmallerWidgetIsPlacedByBiasOrCentredOnASharedNode() {
        widget.e.constraintType = ConstraintWidget.b.FIXED;
        widget.e.resolvedDimension.resolve(70);
        widget.horizontalBias = 0.3F;
        between(parent.Q, 10, parent.S, 20);
        assertEquals(40, widget.e.startNode.value);
        assertEquals(110, widget.e.endNode.value);

        parent.e.startNode.resolve(100);
        between(parent.Q, 10, parent.Q, 20);
        assertEquals(65, widget.e.startNode.value);
        assertEquals(135, widget.e.endNode.value);
    }

    @Test
    public void nothingResolvesUntilBothEndsAre() {
        // parent.T is the parent's bottom node, not resolved yet
        between(parent.Q, 0, parent.T, 0);
        assertFalse(widget.e.resolvedDimension.resolved);
    }

    @Test
    public void sizesClampToLimitsAndFollowTheirMode() {
        widget.z = 50;
        assertEquals(50, widget.e.clampToLimits(20, 0));
        widget.A = 100;
        assertEquals(100, widget.e.clampToLimits(150, 0));
        assertEquals(50, widget.e.clampToLimits(20, 0));
        widget.C = 30;
        assertEquals(30, widget.e.clampToLimits(10, 1));
        widget.D = 90;
        assertEquals(30, widget.e.clampToLimits(10, 1));
        assertEquals(90, widget.e.clampToLimits(120, 1));

        widget.e.resolutionMode = 1;
        widget.e.resolvedDimension.wrapValue = 60;
        between(parent.Q, 0, parent.S, 0);
        assertEquals(60, widget.e.getResolvedValue());
    }

    @Test
    public void percentOfTheParentAndRatioOfTheOtherSide() {
        parent.e.resolvedDimension.resolve(201);
        widget.B = 0.5F;
        widget.e.resolutionMode = 2;
        between(parent.Q, 0, parent.S, 0);
        assertEquals(101, widget.e.getResolvedValue());

        ConstraintWidget square = new ConstraintWidget();
        square.e = new Dimension(square);
        square.f = new Dimension(square);
        square.ratio = 2;
        square.e.constraintType = ConstraintWidget.b.MATCH_CONSTRAINT;
        square.e.resolutionMode = 3;
        square.f.resolvedDimension.resolve(50);
        square.Q.target = parent.Q;
        square.S.target = parent.S;
        square.e.resolveBetween(null, square.Q, square.S, 0);
        assertEquals(100, square.e.getResolvedValue());
    }

    @Test
    public void recordedTargetsResolveFromTheirNode() {
        ResolutionTarget node = new ResolutionTarget(widget.e), target = new ResolutionTarget(widget.e);
        widget.e.addTarget(target, node, 15);
        assertTrue(node.dependencies.contains(target));
        node.resolve(30);
        assertEquals(45, target.value);
        assertTrue(target.resolved);
    }
}
