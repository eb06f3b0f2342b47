package ru.galrivex.retrascope.model.efsm;

import java.util.Objects;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.model.basis.EventList;
import ru.galrivex.retrascope.model.basis.EventType;

/**
 * An action taken when its guard holds and, if it has clocks, one of its clock edges occurs.
 */
public class GuardedAction {
    private final Node guard;
    private final Action action;
    private final EventList clocks;

    /**
     * @param guard the condition
     * @param action the action
     * @param clocks the clock edges the action waits for; empty if it does not wait
     */
    public GuardedAction(Node guard, Action action, EventList clocks) {
        InvariantChecks.checkNotNull(guard);
        InvariantChecks.checkNotNull(action);
        InvariantChecks.checkNotNull(clocks);
        this.guard = guard;
        this.action = action;
        this.clocks = clocks;
    }

    public Node getGuardNode() {
        return guard;
    }

    public Action getAction() {
        return action;
    }

    public EventList getClocks() {
        return clocks;
    }

    /**
     * Checks whether the action reacts to the occurred events: it has no clocks, or one of its
     * clocks occurred with its edge ({@link EventType#ANY_EDGE} takes either edge).
     *
     * @param occurred the events that occurred
     * @return {@code true} if the action may be taken
     */
    public boolean isSensible(EventList occurred) {
        // With no clocks the action always reacts, whatever occurred.
        if (clocks.isEmpty()) {
            return true;
        }
        for (Event clock : clocks) {
            // Clocks and events are matched by variable name only; their ranges are not compared.
            String name = clock.getRangedVariable().getVariable().getName();
            for (Event event : occurred) {
                if (name.equals(event.getRangedVariable().getVariable().getName())
                        && (clock.getType() == EventType.ANY_EDGE || clock.getType() == event.getType())) {
                    return true;
                }
            }
        }
        // Also reached when there are clocks but occurred is empty.
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof, so a GuardedAction never equals an EfsmTransition with
        // the same guard, action and clocks, and equality stays symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        GuardedAction other = (GuardedAction) obj;
        return guard.equals(other.guard) && action.equals(other.action) && clocks.equals(other.clocks);
    }

    @Override
    public int hashCode() {
        return Objects.hash(guard, action, clocks);
    }

    @Override
    public String toString() {
        return (clocks.isEmpty() ? "" : "[" + clocks + "] ") + guard + " / " + action;
    }
}
