package ru.galrivex.retrascope.model.basis;

import java.util.Objects;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * A range of indices or values. A slice <code>x(7 downto 0)</code> has young bound 7 (the left
 * one) and old bound 0 (the right one).
 */
public final class Range {

    /**
     * Bounds are expression nodes, so equals compares them as nodes, not as evaluated numbers.
     */
    private final Node young;
    private final Node old;

    public Range(Node young, Node old) {
        // Neither bound may be null, so equals and hashCode need no null checks.
        InvariantChecks.checkNotNull(young);
        InvariantChecks.checkNotNull(old);
        this.young = young;
        this.old = old;
    }

    public Node getYoung() {
        return young;
    }

    public Node getOld() {
        return old;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Range)) {
            return false;
        }
        Range other = (Range) obj;
        return young.equals(other.young) && old.equals(other.old);
    }

    @Override
    public int hashCode() {
        return Objects.hash(young, old);
    }

    @Override
    public String toString() {
        // Prints young then old, e.g. 7:0 for x(7 downto 0).
        return young + ":" + old;
    }
}
