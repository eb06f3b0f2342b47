package ru.galrivex.retrascope.engine.cgaa.transformer.efsm;

import java.util.Objects;
import java.util.Set;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.efsm.GuardedAction;

/**
 * A path of a CGAA process from one phase to the next: its conditions over single state
 * variables, the conditions over everything else, the clock level (null for an unclocked path),
 * the destination phase and the guarded action (the guard is the whole path condition).
 */
final class CgaaPath {
    /**
     * Set equality ignores order, so two paths whose state conditions differ only in order are
     * equal.
     */
    private final Set<Node> state;
    private final Node guardNode;
    /**
     * The only field that may be null: a path that passes no clock edge has no clock level.
     */
    private final Node clockNode;
    private final Integer dstPhase;
    private final GuardedAction guardedAction;

    CgaaPath(Set<Node> state, Node guardNode, Node clockNode, Integer dstPhase, GuardedAction guardedAction) {
        InvariantChecks.checkNotNull(state);
        InvariantChecks.checkNotNull(guardNode);
        InvariantChecks.checkNotNull(dstPhase);
        InvariantChecks.checkNotNull(guardedAction);

        this.state = state;
        this.guardNode = guardNode;
        this.clockNode = clockNode;
        this.dstPhase = dstPhase;
        this.guardedAction = guardedAction;
    }

    public Set<Node> getState() {
        return state;
    }

    public Node getGuardNode() {
        return guardNode;
    }

    public Node getClockNode() {
        return clockNode;
    }

    public Integer getDstPhase() {
        return dstPhase;
    }

    public GuardedAction getGuardedAction() {
        return guardedAction;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CgaaPath)) {
            return false;
        }
        CgaaPath other = (CgaaPath) obj;
        // All fields take part, so the LinkedHashSet of paths keeps one copy of identical paths
        // reached through different branches.
        return state.equals(other.state) && guardNode.equals(other.guardNode)
                && Objects.equals(clockNode, other.clockNode) && dstPhase.equals(other.dstPhase)
                && guardedAction.equals(other.guardedAction);
    }

    @Override
    public int hashCode() {
        return Objects.hash(state, guardNode, clockNode, dstPhase, guardedAction);
    }
}
