/*
 * Tests how ConstraintWidget.VerticalDimension.resolveBetween sizes and places a widget
 * horizontally between two anchors, under a parent whose horizontal nodes resolve to 0 and 200.
 * Dimension overrides its hooks with no-ops, so only the inherited resolution logic runs. Cases
 * cover match-constraint fill, bias and centring of a fixed size, waiting on an unresolved end,
 * min/max clamping, the wrap, percent and ratio modes, and propagation through ResolutionTarget.
 */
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

    /**
     * JUnit builds a new instance per test, so each test gets fresh widgets.
     */
    private ConstraintWidget parent = new ConstraintWidget(), widget = new ConstraintWidget();

    @Before
    public void setUp() {
        for (ConstraintWidget w : new ConstraintWidget[] {parent, widget}) {
            w.horizontalRun = new Dimension(w);
            w.verticalRun = new Dimension(w);
        }
        widget.parent = parent;
        // The parent spans 0 to 200 on the horizontal axis.
        parent.horizontalRun.startNode.resolve(0);
        parent.horizontalRun.endNode.resolve(200);
        widget.horizontalRun.constraintType = ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
    }

    private void between(ConstraintAnchorRef begin, int beginMargin, ConstraintAnchorRef end, int endMargin) {
        widget.mLeft.target = begin;
        widget.mLeft.margin = beginMargin;
        widget.mRight.target = end;
        widget.mRight.margin = endMargin;
        // resolveBetween uses the targets and margins set just above.
        widget.horizontalRun.resolveBetween(null, widget.mLeft, widget.mRight, 0);
    }

    @Test
    public void matchConstraintFillsTheSpaceBetweenMargins() {
        between(parent.mLeft, 10, parent.mRight, 20);
        // 200−10−20=170, with start 0+10=10 and end 200−20=180.
        assertEquals(170, widget.horizontalRun.getResolvedValue());
        assertEquals(10, widget.horizontalRun.startNode.value);
        assertEquals(180, widget.horizontalRun.endNode.value);
    }

    @Test
    public void aSmallerWidgetIsPlacedByBiasOrCentredOnASharedNode() {
        widget.horizontalRun.constraintType = ConstraintWidget.DimensionBehaviour.FIXED;
        widget.horizontalRun.resolvedDimension.resolve(70);
        widget.horizontalBias = 0.3F;
        between(parent.mLeft, 10, parent.mRight, 20);
        // The space from 10 to 180 is 170 wide, which leaves 100 beyond the fixed 70; bias 0.3
        // puts 30 of it before the widget, giving 40 and 40+70=110.
        assertEquals(40, widget.horizontalRun.startNode.value);
        assertEquals(110, widget.horizontalRun.endNode.value);

        // With both anchors on the same node, now at 100, the widget is centred on it: 100−35=65
        // to 135, with the margins and the 0.3 bias not applied.
        parent.horizontalRun.startNode.resolve(100);
        between(parent.mLeft, 10, parent.mLeft, 20);
        assertEquals(65, widget.horizontalRun.startNode.value);
        assertEquals(135, widget.horizontalRun.endNode.value);
    }

    @Test
    public void nothingResolvesUntilBothEndsAre() {
        // parent.mBottom is the parent's bottom node, not resolved yet
        between(parent.mLeft, 0, parent.mBottom, 0);
        // The resolved flag stays false while one end's node is unresolved.
        assertFalse(widget.horizontalRun.resolvedDimension.resolved);
    }

    @Test
    public void sizesClampToLimitsAndFollowTheirMode() {
        widget.mMatchConstraintMinWidth = 50;
        // With only a minimum of 50 set, 20 is raised to 50.
        assertEquals(50, widget.horizontalRun.clampToLimits(20, 0));
        widget.mMatchConstraintMaxWidth = 100;
        assertEquals(100, widget.horizontalRun.clampToLimits(150, 0));
        assertEquals(50, widget.horizontalRun.clampToLimits(20, 0));
        widget.mMatchConstraintMinHeight = 30;
        // The second argument selects the limits: 1 uses the height limits even on the horizontal
        // run, so 10 rises to the minimum height of 30.
        assertEquals(30, widget.horizontalRun.clampToLimits(10, 1));
        widget.mMatchConstraintMaxHeight = 90;
        assertEquals(30, widget.horizontalRun.clampToLimits(10, 1));
        assertEquals(90, widget.horizontalRun.clampToLimits(120, 1));

        // In mode 1 the size is wrapValue, 60, although 200 is available.
        widget.horizontalRun.resolutionMode = 1;
        widget.horizontalRun.resolvedDimension.wrapValue = 60;
        between(parent.mLeft, 0, parent.mRight, 0);
        assertEquals(60, widget.horizontalRun.getResolvedValue());
    }

    @Test
    public void percentOfTheParentAndRatioOfTheOtherSide() {
        // The percent applies to the parent's resolved dimension, 201, not the 200 span:
        // 0.5×201=100.5 becomes 101.
        parent.horizontalRun.resolvedDimension.resolve(201);
        widget.mMatchConstraintPercentWidth = 0.5F;
        widget.horizontalRun.resolutionMode = 2;
        between(parent.mLeft, 0, parent.mRight, 0);
        assertEquals(101, widget.horizontalRun.getResolvedValue());

        ConstraintWidget square = new ConstraintWidget();
        square.horizontalRun = new Dimension(square);
        square.verticalRun = new Dimension(square);
        // In mode 3 the width is the ratio times the other side: 2×50=100.
        square.ratio = 2;
        square.horizontalRun.constraintType = ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        square.horizontalRun.resolutionMode = 3;
        square.verticalRun.resolvedDimension.resolve(50);
        square.mLeft.target = parent.mLeft;
        square.mRight.target = parent.mRight;
        square.horizontalRun.resolveBetween(null, square.mLeft, square.mRight, 0);
        assertEquals(100, square.horizontalRun.getResolvedValue());
    }

    @Test
    public void recordedTargetsResolveFromTheirNode() {
        ResolutionTarget node = new ResolutionTarget(widget.horizontalRun), target = new ResolutionTarget(widget.horizontalRun);
        // addTarget makes target a dependency of node with offset 15, so resolving node at 30
        // resolves target to 30+15=45.
        widget.horizontalRun.addTarget(target, node, 15);
        assertTrue(node.dependencies.contains(target));
        node.resolve(30);
        assertEquals(45, target.value);
        assertTrue(target.resolved);
    }
}
