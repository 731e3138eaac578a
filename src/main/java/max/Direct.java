/*
 * Places widgets along one axis per pass: horizontalSolvingPass and verticalSolvingPass read the
 * positions of a parent's anchors and visit each dependent anchor in their a_4 sets. For each
 * dependent widget one case is chosen. A one-sided attachment is set at a margin from the parent's
 * origin, a two-sided attachment goes to solveHorizontalCenterConstraints or
 * solveVerticalCenterConstraints, and an unresolved behaviour-3 size goes to the matching
 * solve*MatchConstraint method. Each placement recurses with that widget as the new parent.
 * canMeasure decides in both passes whether a widget goes to rc0.g0 first, and the widget flags m
 * and n record a horizontal or vertical pass that reached its end, so later calls for that widget
 * return at once.
 */
package max;

import java.util.HashSet;

/**
 * Positions widgets in a horizontal pass and a vertical pass. Each pass starts
 * at a widget and recurses through the anchors that depend on it.
 */
public final class Direct {
    public static rk.a measure = new rk.a();

    // Whether the widget's dimensions can be measured directly, without the solver
    public static boolean canMeasure(qc0 widget) {
        // Index 0 of U holds the horizontal behaviour and index 1 the vertical one; behaviours 1
        // and 2 count as resolved on their own, and 3 only under the extra r or s, Y and x or y
        // checks below.
        int[] behaviours = widget.U;
        boolean result = false;
        int horizontalBehaviour = behaviours[0];
        int verticalBehaviour = behaviours[1];

        qc0 parent = widget.V;
        qc0 container;
        if (parent != null) {
            // Any non-null V must be an rc0, or this cast throws ClassCastException.
            container = (rc0) parent;
        } else {
            container = null;
        }
        if (container != null) {
            int parentHorizontalBehaviour = container.U[0];
        }
        if (container != null) {
            int parentVerticalBehaviour = container.U[1];
        }

        // Width resolution logic
        boolean widthResolved;
        // Width counts as resolved when the behaviour is 1 or 2, when E() holds, or for behaviour
        // 3 when either r is 0 with Y equal to 0 and x(0) true, or r is 1 and y(0, u()) is true.
        if (horizontalBehaviour != 1 && !widget.E() && horizontalBehaviour != 2
                && (horizontalBehaviour != 3 || widget.r != 0 || widget.Y != 0.0F || !widget.x(0))
                && (horizontalBehaviour != 3 || widget.r != 1 || !widget.y(0, widget.u()))) {
            widthResolved = false;
        } else {
            widthResolved = true;
        }

        // Height resolution logic
        boolean heightResolved;
        // Same test for height, with F(), s, x(1) and y(1, n()) in place of E(), r, x(0) and y(0,
        // u()).
        if (verticalBehaviour != 1 && !widget.F() && verticalBehaviour != 2
                && (verticalBehaviour != 3 || widget.s != 0 || widget.Y != 0.0F || !widget.x(1))
                && (verticalBehaviour != 3 || widget.s != 1 || !widget.y(1, widget.n()))) {
            heightResolved = false;
        } else {
            heightResolved = true;
        }

        // A positive Y needs only one side resolved: with Y of 1.5, a resolved width and an
        // unresolved height still return true, while with Y of 0 both sides must be resolved.
        if (widget.Y > 0.0F && (widthResolved || heightResolved)) {
            return true;
        }
        return widthResolved && heightResolved ? true : result;
    }

    public static void horizontalSolvingPass(int depth, qc0 parent, rk.b measurer, boolean isRtl) {
        // m is set only when a pass reaches its end, so a widget already solved horizontally
        // returns here at once; at1 parents return early and never get the flag from this method.
        if (parent.m) {
            return;
        }

        // A non-rc0 parent for which D() and canMeasure() hold is passed to rc0.g0 with a fresh
        // rk.a before any of its dependents are placed.
        if (!(parent instanceof rc0) && parent.D() && canMeasure(parent)) {
            rc0.g0(parent, measurer, new rk.a());
        }

        jc0 leftAnchor = parent.k(jc0.a.LEFT);
        jc0 rightAnchor = parent.k(jc0.a.RIGHT);
        // Both origins are read once, before any dependent is placed, and serve as the base of
        // every margin sum in the two loops below.
        int leftOrigin = leftAnchor.d();
        int rightOrigin = rightAnchor.d();

        // Solve for left anchor dependents
        HashSet<jc0> leftDependents = leftAnchor.a_4;
        if (leftDependents != null && leftAnchor.c) {
            for (jc0 anchor : leftDependents) {
                qc0 widget = anchor.d;
                int nextDepth = depth + 1;
                boolean dimensionResolved = canMeasure(widget);

                if (widget.D() && dimensionResolved) {
                    rc0.g0(widget, measurer, new rk.a());
                }

                // Both sides of the widget are connected to resolved anchors
                jc0 widgetLeft = widget.J;
                jc0 oppositeAnchor;
                boolean isCentered;
                // isCentered is true only when the widget is reached through one side, J or L, and
                // the other side's target f exists with its c flag set; for example, anchor == J
                // with L.f null gives false.
                if (anchor != widgetLeft || (oppositeAnchor = widget.L.f) == null || !oppositeAnchor.c) {
                    if (anchor == widget.L) {
                        jc0 leftTarget = widgetLeft.f;
                        if (leftTarget != null && leftTarget.c) {
                            isCentered = true;
                        } else {
                            isCentered = false;
                        }
                    } else {
                        isCentered = false;
                    }
                } else {
                    isCentered = true;
                }

                // Horizontal match constraint
                int[] behaviours = widget.U;
                // An unresolved behaviour-3 widget is positioned only by
                // solveHorizontalMatchConstraint(), and only when every condition below holds.
                // Either way, the rest of the loop skips it.
                if (behaviours[0] == 3 && !dimensionResolved) {
                    if (behaviours[0] == 3 && widget.v >= 0 && widget.u >= 0
                            && (widget.i0 == 8 || widget.r == 0 && widget.Y == 0.0F) && !widget.B()
                            && !widget.G && isCentered && !widget.B()) {
                        solveHorizontalMatchConstraint(nextDepth, parent, measurer, widget, isRtl);
                    }
                    continue;
                }

                // Widgets where D() holds are never positioned here. They were measured above only
                // if canMeasure() also held.
                if (widget.D()) {
                    continue;
                }

                // Calculate based on left-anchor margin
                jc0 startAnchor = widget.J;
                // Only the left side is attached: the widget starts at leftOrigin plus J's margin
                // e() and keeps its width u(); with leftOrigin 100, margin 16 and width 50 it gets
                // N(116, 166), then the pass recurses into it.
                if (anchor == startAnchor && widget.L.f == null) {
                    int margin = startAnchor.e() + leftOrigin;
                    widget.N(margin, widget.u() + margin);
                    horizontalSolvingPass(nextDepth, widget, measurer, isRtl);
                    continue;
                }

                // Calculate based on right-anchor margin
                jc0 endAnchor = widget.L;
                // Only L is attached, reached from the parent's left anchor: the widget ends at
                // leftOrigin minus L's margin; with leftOrigin 300, margin 8 and width 40 it gets
                // N(252, 292).
                if (anchor == endAnchor && startAnchor.f == null) {
                    int margin = leftOrigin - endAnchor.e();
                    widget.N(margin - widget.u(), margin);
                    horizontalSolvingPass(nextDepth, widget, measurer, isRtl);
                    continue;
                }

                // Calculate based on center
                if (isCentered && !widget.B()) {
                    solveHorizontalCenterConstraints(nextDepth, measurer, widget, isRtl);
                }
            }
        }

        // For an at1 parent only its left-anchor dependents are placed, and m stays unset.
        if (parent instanceof at1) {
            return;
        }

        // Handle right anchor dependents with similar logic as above
        HashSet<jc0> rightDependents = rightAnchor.a_4;
        if (rightDependents != null && rightAnchor.c) {
            for (jc0 anchor : rightDependents) {
                qc0 widget = anchor.d;
                int nextDepth = depth + 1;
                boolean dimensionResolved = canMeasure(widget);

                if (widget.D() && dimensionResolved) {
                    rc0.g0(widget, measurer, new rk.a());
                }

                jc0 widgetLeft = widget.J;
                jc0 oppositeAnchor;
                boolean isCentered;
                if (anchor != widgetLeft || (oppositeAnchor = widget.L.f) == null || !oppositeAnchor.c) {
                    if (anchor == widget.L) {
                        jc0 leftTarget = widgetLeft.f;
                        if (leftTarget != null && leftTarget.c) {
                            isCentered = true;
                        } else {
                            isCentered = false;
                        }
                    } else {
                        isCentered = false;
                    }
                } else {
                    isCentered = true;
                }

                int[] behaviours = widget.U;
                if (behaviours[0] == 3 && !dimensionResolved) {
                    if (behaviours[0] == 3 && widget.v >= 0 && widget.u >= 0
                            && (widget.i0 == 8 || widget.r == 0 && widget.Y == 0.0F)
                            && (!widget.B() && !widget.G && isCentered && !widget.B())) {
                        solveHorizontalMatchConstraint(nextDepth, parent, measurer, widget, isRtl);
                    }
                    continue;
                }

                if (widget.D()) {
                    continue;
                }

                jc0 startAnchor = widget.J;
                if (anchor == startAnchor && widget.L.f == null) {
                    // Same cases as the left loop, but margins start from rightOrigin: with
                    // rightOrigin 400, margin 10 and width 60, a widget attached only by J gets
                    // N(410, 470).
                    int margin = startAnchor.e() + rightOrigin;
                    widget.N(margin, widget.u() + margin);
                    horizontalSolvingPass(nextDepth, widget, measurer, isRtl);
                    continue;
                }

                jc0 endAnchor = widget.L;
                if (anchor == endAnchor && startAnchor.f == null) {
                    int margin = rightOrigin - endAnchor.e();
                    widget.N(margin - widget.u(), margin);
                    horizontalSolvingPass(nextDepth, widget, measurer, isRtl);
                    continue;
                }

                if (isCentered && !widget.B()) {
                    solveHorizontalCenterConstraints(nextDepth, measurer, widget, isRtl);
                }
            }
        }

        // Reached only after both loops, so the flag marks a completed horizontal pass for this
        // parent.
        parent.m = true;
    }

    public static void solveHorizontalCenterConstraints(int depth, rk.b measurer, qc0 widget, boolean isRtl) {
        float centerRatio = widget.f0;
        // Requires J.f and L.f to be non-null; start and end are the positions of the targets J
        // and L attach to, and f0 sets what share of the free space lies before the widget.
        int start = widget.J.f.d();
        int end = widget.L.f.d();
        int startWithMargin = widget.J.e() + start;
        int endWithMargin = end - widget.L.e();
        // When both targets sit at the same position the margins are ignored and the ratio is
        // forced to 0.5: targets at 200 and width 40 give free space -40, offset -20 and N(180,
        // 220), centered on 200.
        if (start == end) {
            centerRatio = 0.5F;
        } else {
            start = startWithMargin;
            end = endWithMargin;
        }

        int width = widget.u();
        // With margins applied, start 10, end 290, width 80 and ratio 0.5 give free space 200,
        // offset (int) 100.5 = 100 and N(110, 190).
        int calculatedWidth = end - start - width;
        if (start > end) {
            calculatedWidth = start - end - width;
        }

        // The +0.5 rounds only positive offsets; a negative one is truncated toward zero. When
        // start > end the offset is subtracted and the widget runs toward smaller values: start
        // 300, end 0, width 80 and ratio 0.5 give 190 and N(190, 110).
        int position = (start > end ? -1 : 1) * (int) (calculatedWidth > 0 ? centerRatio * calculatedWidth + 0.5F : centerRatio * calculatedWidth) + start;
        widget.N(position, start > end ? position - width : position + width);
        horizontalSolvingPass(depth + 1, widget, measurer, isRtl);
    }

    public static void solveHorizontalMatchConstraint(int depth, qc0 parent, rk.b measurer, qc0 widget, boolean isRtl) {
        float centerRatio = widget.f0;
        int leftTargetOrigin = widget.J.f.d();
        // leftMargin and rightMargin bound the free span after margins; when rightMargin <
        // leftMargin the widget is left unplaced and nothing recurses.
        int leftMargin = widget.J.e() + leftTargetOrigin;
        int rightMargin = widget.L.f.d() - widget.L.e();

        if (rightMargin >= leftMargin) {
            int widgetWidth = widget.u();
            // An i0 of 8 keeps the current u(); otherwise r of 2 takes f0 * 0.5 of the parent's
            // width, read from V when parent is not an rc0, r of 0 fills the span, and any other r
            // keeps u().
            if (widget.i0 != 8) {
                int ratioSide = widget.r;
                if (ratioSide == 2) {
                    int parentWidth = parent instanceof rc0 ? parent.u() : parent.V.u();
                    widgetWidth = (int) (widget.f0 * 0.5F * parentWidth);
                } else if (ratioSide == 0) {
                    widgetWidth = rightMargin - leftMargin;
                }
                // The width is then held to at least the field u and, when v is positive, at most
                // v; a v of 0 or less sets no upper limit.
                widgetWidth = Math.max(widget.u, widgetWidth);
                int maxWidth = widget.v;
                if (maxWidth > 0) {
                    widgetWidth = Math.min(maxWidth, widgetWidth);
                }
            }

            // Example: leftMargin 20, rightMargin 220, r 0, u 0, v 150 and f0 0.5 give width
            // min(150, 200) = 150, start 20 + (int) 25.5 = 45 and N(45, 195).
            int startPosition = leftMargin + (int) (centerRatio * (rightMargin - leftMargin - widgetWidth) + 0.5F);
            widget.N(startPosition, widgetWidth + startPosition);
            horizontalSolvingPass(depth + 1, widget, measurer, isRtl);
        }
    }

    /**
     * Vertical counterpart of solveHorizontalCenterConstraints(), using K, M and the bias g0.
     */
    public static void solveVerticalCenterConstraints(int depth, rk.b measurer, qc0 widget) {
        float centerRatio = widget.g0;
        int start = widget.K.f.d();
        int end = widget.M.f.d();
        int startWithMargin = widget.K.e() + start;
        int endWithMargin = end - widget.M.e();
        // Targets at 100 and 100 with height 30 give free space -30, offset (int) -15.0 = -15 and
        // O(85, 115).
        if (start == end) {
            centerRatio = 0.5F;
        } else {
            start = startWithMargin;
            end = endWithMargin;
        }

        int height = widget.n();
        int calculatedHeight = end - start - height;
        if (start > end) {
            calculatedHeight = start - end - height;
        }

        // As horizontally, the +0.5 is added only for positive free space, so negative offsets
        // truncate toward zero.
        int offsetValue = (int) (calculatedHeight > 0 ? centerRatio * calculatedHeight + 0.5F : centerRatio * calculatedHeight);

        int verticalStart = start + offsetValue;
        int verticalEnd = verticalStart + height;

        // As in solveHorizontalCenterConstraints(), when start > end the offset is subtracted and
        // the widget extends upward from verticalStart.
        if (start > end) {
            verticalStart = start - offsetValue;
            verticalEnd = verticalStart - height;
        }

        widget.O(verticalStart, verticalEnd);
        verticalSolvingPass(depth + 1, widget, measurer);
    }

    /**
     * Vertical counterpart of solveHorizontalMatchConstraint(). It uses s for the ratio side, x as
     * the minimum and y as the maximum.
     */
    public static void solveVerticalMatchConstraint(int depth, qc0 parent, rk.b measurer, qc0 widget) {
        float centerRatio = widget.g0;
        int topTargetOrigin = widget.K.f.d();
        int topMargin = widget.K.e() + topTargetOrigin;
        int bottomMargin = widget.M.f.d() - widget.M.e();

        if (bottomMargin >= topMargin) {
            int widgetHeight = widget.n();
            if (widget.i0 != 8) {
                int ratioSide = widget.s;
                if (ratioSide == 2) {
                    // For s of 2 the height is g0 * 0.5 of the parent's height, taken from V when
                    // parent is not an rc0; with g0 0.4 and a parent height of 500 that is 100.
                    widgetHeight = (int) (centerRatio * 0.5F * (parent instanceof rc0 ? parent.n() : parent.V.n()));
                } else if (ratioSide == 0) {
                    widgetHeight = bottomMargin - topMargin;
                }
                widgetHeight = Math.max(widget.x, widgetHeight);
                int maxHeight = widget.y;
                if (maxHeight > 0) {
                    widgetHeight = Math.min(maxHeight, widgetHeight);
                }
            }

            int startPosition = topMargin + (int) (centerRatio * (bottomMargin - topMargin - widgetHeight) + 0.5F);
            widget.O(startPosition, widgetHeight + startPosition);
            verticalSolvingPass(depth + 1, widget, measurer);
        }
    }

    public static void verticalSolvingPass(int depth, qc0 parent, rk.b measurer) {
        // n plays the part m plays horizontally: it is set at the very end, after the baseline
        // loop, and never for at1 parents, which return before the bottom loop.
        if (parent.n) {
            return;
        }

        if (!(parent instanceof rc0) && parent.D() && canMeasure(parent)) {
            rc0.g0(parent, measurer, new rk.a());
        }

        // TOP and BOTTOM with K and M take the place of LEFT and RIGHT with J and L, C() replaces
        // B(), and O replaces N for placement.
        jc0 topAnchor = parent.k(jc0.a.TOP);
        jc0 bottomAnchor = parent.k(jc0.a.BOTTOM);
        int topOrigin = topAnchor.d();
        int bottomOrigin = bottomAnchor.d();

        HashSet<jc0> topDependents = topAnchor.a_4;
        if (topDependents != null && topAnchor.c) {
            for (jc0 anchor : topDependents) {
                qc0 widget = anchor.d;
                int nextDepth = depth + 1;
                boolean dimensionResolved = canMeasure(widget);

                if (widget.D() && dimensionResolved) {
                    rc0.g0(widget, measurer, new rk.a());
                }

                jc0 widgetTop = widget.K;
                jc0 oppositeAnchor;
                boolean isCentered;
                if (anchor != widgetTop || (oppositeAnchor = widget.M.f) == null || !oppositeAnchor.c) {
                    if (anchor == widget.M) {
                        jc0 topTarget = widgetTop.f;
                        if (topTarget != null && topTarget.c) {
                            isCentered = true;
                        } else {
                            isCentered = false;
                        }
                    } else {
                        isCentered = false;
                    }
                } else {
                    isCentered = true;
                }

                int[] behaviours = widget.U;
                // The behaviour-3 test reads index 1 of U and checks y, x, s and C(); as
                // horizontally, such a widget is skipped afterwards whether or not it was matched.
                if (behaviours[1] == 3 && !dimensionResolved) {
                    if (behaviours[1] == 3 && widget.y >= 0 && widget.x >= 0
                            && (widget.i0 == 8 || widget.s == 0 && widget.Y == 0.0F) && !widget.C()
                            && !widget.G && isCentered && !widget.C()) {
                        solveVerticalMatchConstraint(nextDepth, parent, measurer, widget);
                    }
                    continue;
                }

                if (widget.D()) {
                    continue;
                }

                jc0 startAnchor = widget.K;
                if (anchor == startAnchor && widget.M.f == null) {
                    // Top-only attachment: topOrigin 50, K margin 8 and height 20 give O(58, 78).
                    int margin = startAnchor.e() + topOrigin;
                    widget.O(margin, widget.n() + margin);
                    verticalSolvingPass(nextDepth, widget, measurer);
                    continue;
                }

                jc0 endAnchor = widget.M;
                if (anchor == endAnchor && startAnchor.f == null) {
                    int margin = topOrigin - endAnchor.e();
                    widget.O(margin - widget.n(), margin);
                    verticalSolvingPass(nextDepth, widget, measurer);
                    continue;
                }

                if (isCentered && !widget.C()) {
                    solveVerticalCenterConstraints(nextDepth, measurer, widget);
                }
            }
        }

        if (parent instanceof at1) {
            return;
        }

        HashSet<jc0> bottomDependents = bottomAnchor.a_4;
        if (bottomDependents != null && bottomAnchor.c) {
            for (jc0 anchor : bottomDependents) {
                qc0 widget = anchor.d;
                int nextDepth = depth + 1;
                boolean dimensionResolved = canMeasure(widget);

                if (widget.D() && dimensionResolved) {
                    rc0.g0(widget, measurer, new rk.a());
                }

                jc0 widgetTop = widget.K;
                jc0 oppositeAnchor;
                boolean isCentered;
                if (anchor != widgetTop || (oppositeAnchor = widget.M.f) == null || !oppositeAnchor.c) {
                    if (anchor == widget.M) {
                        jc0 topTarget = widgetTop.f;
                        if (topTarget != null && topTarget.c) {
                            isCentered = true;
                        } else {
                            isCentered = false;
                        }
                    } else {
                        isCentered = false;
                    }
                } else {
                    isCentered = true;
                }

                int[] behaviours = widget.U;
                if (behaviours[1] == 3 && !dimensionResolved) {
                    if (behaviours[1] == 3 && widget.y >= 0 && widget.x >= 0
                            && (widget.i0 == 8 || widget.s == 0 && widget.Y == 0.0F)
                            && (!widget.C() && !widget.G && isCentered && !widget.C())) {
                        solveVerticalMatchConstraint(nextDepth, parent, measurer, widget);
                    }
                    continue;
                }

                if (widget.D()) {
                    continue;
                }

                jc0 startAnchor = widget.K;
                if (anchor == startAnchor && widget.M.f == null) {
                    // In the bottom loop margins start from bottomOrigin: bottomOrigin 600, K
                    // margin 12 and height 40 give O(612, 652).
                    int margin = startAnchor.e() + bottomOrigin;
                    widget.O(margin, widget.n() + margin);
                    verticalSolvingPass(nextDepth, widget, measurer);
                    continue;
                }

                jc0 endAnchor = widget.M;
                if (anchor == endAnchor && startAnchor.f == null) {
                    int margin = bottomOrigin - endAnchor.e();
                    widget.O(margin - widget.n(), margin);
                    verticalSolvingPass(nextDepth, widget, measurer);
                    continue;
                }

                if (isCentered && !widget.C()) {
                    solveVerticalCenterConstraints(nextDepth, measurer, widget);
                }
            }
        }

        // Widgets aligned on the parent's baseline
        jc0 baselineAnchor = parent.k(jc0.a.BASELINE);
        // Baseline dependents are visited only when the BASELINE anchor has an a_4 set and its c
        // flag is set.
        if (baselineAnchor.a_4 != null && baselineAnchor.c) {
            int baselinePosition = baselineAnchor.d();

            for (jc0 anchor : baselineAnchor.a_4) {
                qc0 widget = anchor.d;
                int nextDepth = depth + 1;
                boolean dimensionResolved = canMeasure(widget);

                if (widget.D() && dimensionResolved) {
                    rc0.g0(widget, measurer, new rk.a());
                }

                // A dependent is skipped when it is an unresolved behaviour-3 height, when D()
                // holds, or when the dependent anchor is not the widget's own N anchor.
                if (widget.U[1] == 3 && !dimensionResolved || widget.D() || anchor != widget.N) {
                    continue;
                }

                int baseline = anchor.e() + baselinePosition;
                // With E set, baselineTop is the baseline minus c0 and baselineBottom adds X: a
                // baseline of 100, c0 12 and X 40 put K at 88, M at 128 and b0 at 88, and l is set
                // true.
                if (widget.E) {
                    int baselineTop = baseline - widget.c0;
                    int baselineBottom = widget.X + baselineTop;
                    widget.b0 = baselineTop;
                    widget.K.m(baselineTop);
                    widget.M.m(baselineBottom);
                    widget.N.m(baseline);
                    widget.l = true;
                }

                // The widget goes through the vertical pass whether or not E is set.
                try {
                    verticalSolvingPass(nextDepth, widget, measurer);
                } catch (Throwable t) {
                    throw t;
                }
            }
        }

        parent.n = true;
    }
}
