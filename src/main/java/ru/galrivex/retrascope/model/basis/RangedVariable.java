/*
 * Pairs a fixed variable with an optional slice range, where a null range means the whole
 * variable. The range can change through setRange, which changes equals and hashCode, so an
 * instance must not be re-ranged while it sits in a hash set or map.
 */
package ru.galrivex.retrascope.model.basis;

import java.util.Objects;

import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * A variable or a slice of it, e.g. <code>x</code> or <code>x[7:0]</code>.
 */
public final class RangedVariable {

    private final NodeVariable variable;
    /**
     * Left null by the one-argument constructor, meaning the whole variable.
     */
    private Range range;

    public RangedVariable(NodeVariable variable) {
        InvariantChecks.checkNotNull(variable);
        this.variable = variable;
    }

    public RangedVariable(NodeVariable variable, Range range) {
        // The delegated constructor checks the variable for null; the range itself may be null.
        this(variable);
        this.range = range;
    }

    public NodeVariable getVariable() {
        return variable;
    }

    public String getVariableName() {
        return variable.getName();
    }

    /**
     * @return the range or <code>null</code> for the whole variable
     */
    public Range getRange() {
        return range;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public boolean isRanged() {
        return range != null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RangedVariable)) {
            return false;
        }
        RangedVariable other = (RangedVariable) obj;
        // Objects.equals counts two null ranges as equal, so x equals x but not x[7:0].
        return variable.equals(other.variable) && Objects.equals(range, other.range);
    }

    @Override
    public int hashCode() {
        return Objects.hash(variable, range);
    }

    @Override
    public String toString() {
        // For example, variable x with young bound 7 and old bound 0 prints as "x[7:0]", because
        // Range joins its bounds with a colon.
        return range == null ? variable.getName() : variable.getName() + "[" + range + "]";
    }
}
