package ru.galrivex.retrascope.model.efsm;

import java.util.Objects;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.State;

/**
 * An EFSM state: a condition over the state-like variables in a phase of the process.
 * States with the same condition and phase are equal.
 */
public final class EfsmState implements State {
    private final Node node;
    private final Integer phase;

    public EfsmState(Node condition, Integer phase) {
        InvariantChecks.checkNotNull(condition);
        InvariantChecks.checkNotNull(phase);
        this.node = condition;
        this.phase = phase;
    }

    /**
     * @return the condition the state-like variables satisfy in this state
     */
    public Node getNode() {
        return node;
    }

    public Integer getPhase() {
        return phase;
    }

    /**
     * @return the label of the state, such as {@code "1: (EQ s 0)"}
     */
    public String getId() {
        return phase + ": " + node;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EfsmState)) {
            return false;
        }
        EfsmState other = (EfsmState) obj;
        // Integer is compared with equals, because two equal phases can be distinct objects and ==
        // would tell them apart.
        return phase.equals(other.phase) && node.equals(other.node);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal states hash alike, as sets and
        // maps keyed by state require.
        return Objects.hash(node, phase);
    }

    @Override
    public String toString() {
        return "{" + getId() + "}";
    }
}
