package ru.galrivex.castle.ast;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * Bit range {@code [high:low]} of a variable.
 */
public final class Range {

    /** The low bound. */
    private final Node low;

    /** The high bound. */
    private final Node high;

    /**
     * Constructor.
     *
     * @param low  The low bound.
     * @param high The high bound.
     */
    public Range(final Node low, final Node high) {
        // The order is low then high, the reverse of the printed high:low form and of
        // Nodes.bvextract.
        InvariantChecks.checkNotNull(low);
        InvariantChecks.checkNotNull(high);

        this.low = low;
        this.high = high;
    }

    public Node getLow() {
        return low;
    }

    public Node getHigh() {
        return high;
    }

    /**
     * Returns a deep copy of this range.
     *
     * @return Range with copies of both bounds.
     */
    public Range deepCopy() {
        return new Range(low.deepCopy(), high.deepCopy());
    }

    /**
     * Returns the range of integer bounds.
     *
     * @return The integer range.
     */
    public IntegerRange toIntegerRange() {
        // Both bounds must be NodeValue instances holding integers. Any other node type throws
        // ClassCastException from the cast.
        return new IntegerRange(((NodeValue) low).getInteger(), ((NodeValue) high).getInteger());
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Range)) {
            return false;
        }

        final Range other = (Range) obj;
        return low.equals(other.low) && high.equals(other.high);
    }

    @Override
    public int hashCode() {
        // The hash uses both bounds, consistent with equals().
        return 31 * low.hashCode() + high.hashCode();
    }

    @Override
    public String toString() {
        // The brackets are not included. RangedVariable.toString() adds them.
        return high + ":" + low;
    }
}
