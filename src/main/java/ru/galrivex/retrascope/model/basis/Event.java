/*
 * Pairs a signal, or a slice of it, with an edge type. Equality and hashing cover both the edge
 * and the slice, so x and x[7:0] give different events. getName ignores the slice, which lets
 * EventList.compatibleWith match edges by signal name alone.
 */
package ru.galrivex.retrascope.model.basis;

import ru.galrivex.fortress.util.InvariantChecks;

/**
 * An edge on a (ranged) signal.
 */
public final class Event {
    private final RangedVariable variable;
    private final EventType type;

    /**
     * Creates an event of any edge.
     *
     * @param variable the signal
     */
    public Event(RangedVariable variable) {
        // ANY_EDGE is the default edge, and compatibleWith counts it as agreeing with either edge.
        this(variable, EventType.ANY_EDGE);
    }

    public Event(RangedVariable variable, EventType type) {
        InvariantChecks.checkNotNull(variable);
        InvariantChecks.checkNotNull(type);
        this.variable = variable;
        this.type = type;
    }

    public RangedVariable getRangedVariable() {
        return variable;
    }

    public EventType getType() {
        return type;
    }

    /**
     * @return the name of the signal, whatever its range
     */
    String getName() {
        return variable.getVariable().getName();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Event)) {
            return false;
        }
        Event other = (Event) obj;
        // Enum constants are singletons, so == is enough for the type; the variable comparison
        // includes the range.
        return type == other.type && variable.equals(other.variable);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal events hash alike.
        return 31 * variable.hashCode() + type.hashCode();
    }

    @Override
    public String toString() {
        return type + "(" + variable + ")";
    }
}
