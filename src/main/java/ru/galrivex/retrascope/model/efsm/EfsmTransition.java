/*
 * Extends a guarded action with source and destination states, so transitions compare, hash and
 * print by both the guarded action and its endpoints.
 */
package ru.galrivex.retrascope.model.efsm;

import java.util.Objects;

import ru.galrivex.fortress.util.InvariantChecks;

/**
 * A guarded action leading from a source state to a destination state.
 */
public final class EfsmTransition extends GuardedAction {
    private final EfsmState src;
    private final EfsmState dst;

    public EfsmTransition(EfsmState src, EfsmState dst, GuardedAction guardedAction) {
        // The guard, action and clocks are taken from the given guarded action, which must be
        // non-null because it is read before the checks.
        super(guardedAction.getGuardNode(), guardedAction.getAction(), guardedAction.getClocks());
        InvariantChecks.checkNotNull(src);
        InvariantChecks.checkNotNull(dst);
        this.src = src;
        this.dst = dst;
    }

    public EfsmState getSrc() {
        return src;
    }

    public EfsmState getDst() {
        return dst;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        EfsmTransition other = (EfsmTransition) obj;
        // Efsm.getResetGuardedActions relies on this, finding a transition by building an equal
        // one from a state, the initial state and a guarded action.
        return src.equals(other.src) && dst.equals(other.dst);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), src, dst);
    }

    @Override
    public String toString() {
        return src + " -> " + dst + ": " + super.toString();
    }
}
