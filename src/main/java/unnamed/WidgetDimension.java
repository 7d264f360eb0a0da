/*
 * Base for one axis of a ConstraintWidget's direct resolution: start and end nodes mark the edges,
 * and resolvedDimension holds the size. Helpers link nodes into a dependency graph, map a
 * connected anchor to the matching node of the target widget's run, and clamp sizes to the owner's
 * match-constraint limits. resolveBetween places the run between two resolved anchor nodes, first
 * deriving a match-constraint size through resolveDimension where needed. Subclasses supply apply,
 * update, reset and the resolution callback.
 */
package unnamed;

public abstract class WidgetDimension implements ResolutionListener {
    protected ConstraintWidget.DimensionBehaviour constraintType;
    /**
     * Selects the resolveDimension branch: 0 uses the available space, 1 the wrap size capped by
     * that space, 2 a percent of the parent, and 3 the dimension ratio; any other value resolves
     * nothing.
     */
    public int resolutionMode;
    DimensionGroup resolver;
    ResolutionDimension resolvedDimension = new ResolutionDimension(this);
    public int margin = 0;
    boolean resolved = false;
    public ResolutionTarget startNode = new ResolutionTarget(this);
    public ResolutionTarget endNode = new ResolutionTarget(this);
    ConstraintWidget owner;

    protected Alignment alignment = Alignment.NONE;

    public WidgetDimension(ConstraintWidget owner) {
        this.owner = owner;
    }

    abstract void apply();

    abstract boolean isAvailable();

    @Override
    public abstract void onResolutionUpdate(ResolutionListener dependency);

    abstract void reset();

    abstract void update();

    /**
     * Records the edge both ways; margin is overwritten, so the last offset set on target wins.
     */
    protected final void addTarget(ResolutionTarget target, ResolutionTarget node, int offset) {
        target.targets.add(node);
        target.margin = offset;
        node.dependencies.add(target);
    }

    /**
     * The target depends on node and on this run's size through fraction with factor, and is
     * registered as a dependent of both node and fraction.
     */
    protected final void addCenterTarget(ResolutionTarget target, ResolutionTarget node, int factor, ResolutionDimension fraction) {
        target.targets.add(node);
        target.targets.add(this.resolvedDimension);
        target.marginFactor = factor;
        target.marginDependency = fraction;
        node.dependencies.add(target);
        fraction.dependencies.add(target);
    }

    protected void onRemoved(ResolutionListener dependency) {
    }

    protected void onAdded(ResolutionListener dependency) {
    }

    private void resolveDimension(int orientation, int value) {
        int size;
        switch(this.resolutionMode) {
            case 0:
                // Example: value 300 with min width 100 and max 250 resolves to 250.
                this.resolvedDimension.resolve(this.clampToLimits(value, orientation));
                return;

            case 1:
                size = this.clampToLimits(this.resolvedDimension.wrapValue, orientation);
                // Example: wrapValue 200 and 150 of space give 150.
                this.resolvedDimension.resolve(Math.min(size, value));
                return;
            case 2:
                ConstraintWidget parent = this.owner.getParent();
                // Without a parent, or before the parent's run is resolved, the size stays
                // unresolved. A parent of 1000 with percent 0.3 gives (int)(0.5 + 300) = 300,
                // which is then clamped.
                if (parent != null) {
                    ResolutionDimension parentDimension = (orientation == 0 ? parent.horizontalRun : parent.verticalRun).resolvedDimension;
                    if (parentDimension.resolved) {
                        float percent = orientation == 0 ? this.owner.mMatchConstraintPercentWidth : this.owner.mMatchConstraintPercentHeight;
                        size = (int)(0.5F + parentDimension.value * percent);
                        this.resolvedDimension.resolve(this.clampToLimits(size, orientation));
                    }
                }
                break;

            case 3:
                // both dimensions depend on the ratio, nothing can be resolved
                if (this.owner.horizontalRun.constraintType == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && this.owner.horizontalRun.resolutionMode == 3) {
                    ConstraintWidget widget = this.owner;
                    if (widget.verticalRun.constraintType == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && widget.verticalRun.resolutionMode == 3) {
                        return;
                    }
                }

                // Uses the other axis's resolved size: a height is width / ratio and a width is
                // ratio * height, so ratio 2 and width 400 give height 200.
                ResolutionDimension resolutionDimension = orientation == 0 ? this.owner.verticalRun.resolvedDimension : this.owner.horizontalRun.resolvedDimension;
                if (resolutionDimension.resolved) {
                    float ratio = this.owner.getDimensionRatio();
                    if (orientation == 1) {
                        size = (int)(0.5F + resolutionDimension.value / ratio);
                    } else {
                        size = (int)(0.5F + ratio * resolutionDimension.value);
                    }

                    this.resolvedDimension.resolve(size);
                }
        }

    }

    /**
     * Raises value to the min, then lowers it to the max only when the max is positive, so 0 means
     * no upper limit and a max below the min wins; min 100, max 0, value 50 gives 100.
     */
    protected final int clampToLimits(int value, int orientation) {
        int result = value;
        int maxLimit;
        int limited;
        if (orientation == 0) {
            maxLimit = this.owner.mMatchConstraintMaxWidth;
            limited = Math.max(this.owner.mMatchConstraintMinWidth, value);
            if (maxLimit > 0) {
                limited = Math.min(maxLimit, limited);
            }

            result = value;
            if (limited != value) {
                result = limited;
            }
        } else {
            maxLimit = this.owner.mMatchConstraintMaxHeight;
            limited = Math.max(this.owner.mMatchConstraintMinHeight, value);
            if (maxLimit > 0) {
                limited = Math.min(maxLimit, limited);
            }

            result = value;
            if (limited != value) {
                result = limited;
            }
        }

        return result;
    }

    protected final ResolutionTarget getTarget(ConstraintAnchorRef anchor) {
        // Follows the anchor to its connected anchor; null when unconnected or for any type not
        // listed, and the run is chosen by anchor type.
        anchor = anchor.target;
        if (anchor == null) {
            return null;
        } else {
            ConstraintWidget anchorOwner = anchor.owner;
            switch(anchor.type) {
                case TOP:
                    return anchorOwner.verticalRun.startNode;

                case BOTTOM:
                    return anchorOwner.verticalRun.endNode;

                case BASELINE:
                    return anchorOwner.verticalRun.baseline;

                case LEFT:
                    return anchorOwner.horizontalRun.startNode;

                case RIGHT:
                    return anchorOwner.horizontalRun.endNode;

                default:
                    return null;
            }
        }
    }

    protected final ResolutionTarget getTargetNode(ConstraintAnchorRef anchor, int orientation) {
        // Unlike getTarget, the run comes from the orientation argument, so a TOP anchor with
        // orientation 0 yields the horizontal run's startNode; BASELINE yields null.
        anchor = anchor.target;
        if (anchor == null) {
            return null;
        } else {
            ConstraintWidget targetOwner = anchor.owner;
            WidgetDimension dimension = orientation == 0 ? targetOwner.horizontalRun : targetOwner.verticalRun;
            switch(anchor.type) {
                case TOP:
                    return dimension.startNode;

                case BOTTOM:
                    return dimension.endNode;

                case BASELINE:
                default:
                    return null;

                case LEFT:
                    return dimension.startNode;

                case RIGHT:
                    return dimension.endNode;
            }
        }
    }

    /**
     * Returns 0 both for an unresolved size and for a resolved size of 0.
     */
    public long getResolvedValue() { return this.resolvedDimension.resolved ? this.resolvedDimension.value : 0L; }

    public boolean isResolved() { return this.resolved; }

    protected void resolveBetween(ResolutionListener innerDimension, ConstraintAnchorRef beginRef, ConstraintAnchorRef endRef, int orientation) {
        // Both refs must be connected, since the resolved flags of the nodes returned here are
        // read directly; nothing changes until both nodes are resolved.
        ResolutionTarget beginNode = this.getTarget(beginRef);
        ResolutionTarget endNode = this.getTarget(endRef);
        if (beginNode.resolved && endNode.resolved) {
            // Begin at 0 and end at 500, each with margin 10, give dimLeft 10, dimRight 490 and
            // 480 of space.
            int dimLeft = beginNode.value + beginRef.getMargin();
            int dimRight = endNode.value - endRef.getMargin();
            int dimBetween = dimRight - dimLeft;
            // Only a match-constraint size is derived from the space; any other size must already
            // be resolved, or the method returns.
            if (!this.resolvedDimension.resolved && this.constraintType == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                this.resolveDimension(orientation, dimBetween);
            }

            if (!this.resolvedDimension.resolved) {
                return;
            }

            float bias;
            if (this.resolvedDimension.value == dimBetween) {
                this.startNode.resolve(dimLeft);
                this.endNode.resolve(dimRight);
            } else {
                bias = orientation == 0 ? this.owner.getHorizontalBiasPercent() : this.owner.getVerticalBiasPercent();
                int adjustedLeft = dimLeft;
                int adjustedRight = dimRight;
                // Two refs on the same node center the run on it, with margins and owner bias
                // ignored: a node at 100 and size 40 give rightEmpty -40, start 80 and end 120.
                if (beginNode == endNode) {
                    bias = 0.5F;
                    adjustedLeft = beginNode.value;
                    adjustedRight = endNode.value;
                }

                int leftEmpty = adjustedLeft;
                int rightEmpty = adjustedRight - adjustedLeft - this.resolvedDimension.value;
                // With bias 0.5 and size 200 in the 10..490 space, rightEmpty is 280, so start is
                // (int)(10.5 + 140) = 150 and end is 350.
                this.startNode.resolve((int)(leftEmpty + 0.5F + rightEmpty * bias));
                this.endNode.resolve(this.startNode.value + this.resolvedDimension.value);
            }
        }
    }

    enum Alignment {
        NONE,
        START,
        END,
        CENTER;

        private Alignment() {
        }
    }
}
