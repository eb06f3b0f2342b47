/*
 * Builds a small EFSM over the integer q and checks three things: its reset actions, how guarded
 * actions react to clock edges, and how the assignments of one action compose into final
 * substitutions. The helpers create new states, events and actions on every call. So the EFSM
 * receives equal but distinct objects, and the assertions compare freshly built actions against
 * the ones the machine holds.
 */
package ru.galrivex.retrascope.model.efsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.retrascope.model.basis.Assignment;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.model.basis.EventList;
import ru.galrivex.retrascope.model.basis.EventType;
import ru.galrivex.retrascope.model.basis.RangedVariable;

public class EfsmTest {
    static final NodeVariable Q = NodeVariable.newInteger("q");
    static final NodeVariable RST = new NodeVariable("rst", DataType.BOOLEAN);

    static EfsmState state(int q) {
        // A state is the condition q = value in the initial phase; for example state(1) stands for
        // q = 1.
        return new EfsmState(new NodeOperation(StandardOperation.EQ, Q, NodeValue.newInteger(q)), Efsm.INITIAL_PHASE);
    }

    static GuardedAction action(Node guard, EventList clocks, Assignment... assignments) {
        // Wraps the assignments, in their given order, in an action and attaches the guard and the
        // events the action reacts to.
        return new GuardedAction(guard, new Action(Arrays.asList(assignments)), clocks);
    }

    static EventList clock(EventType edge) {
        EventList clocks = new EventList();
        // A single event on a 1-bit clk with the given edge.
        clocks.add(new Event(new RangedVariable(new NodeVariable("clk", DataType.BIT_VECTOR(1))), edge));
        return clocks;
    }

    /** A two-state EFSM: q counts 0, 1 on clock edges; rst resets it from both states; go only from 1. */
    public static Efsm twoStateEfsm() {
        Efsm efsm = new Efsm(new EfsmModule(null, "m"), "p");
        efsm.addState(state(0));
        efsm.addState(state(1));
        efsm.setInitialState(state(0));
        // Guarded by rst, with no clock events, and setting q to the constant 0.
        GuardedAction reset = action(RST, new EventList(), new Assignment(Q, NodeValue.newInteger(0)));
        efsm.addTransition(state(0), state(0), reset);
        // The same reset object is added from both states, so reset reaches the initial state from
        // every state.
        efsm.addTransition(state(1), state(0), reset);
        efsm.addTransition(state(0), state(1), action(NodeValue.newBoolean(true), clock(EventType.POSITIVE_EDGE),
                new Assignment(Q, new NodeOperation(StandardOperation.ADD, Q, NodeValue.newInteger(1)))));
        // The go action also sets q to 0 but leaves only state 1, and the test expects it not to
        // be among the reset actions.
        efsm.addTransition(state(1), state(0), action(new NodeVariable("go", DataType.BOOLEAN), new EventList(),
                new Assignment(Q, NodeValue.newInteger(0))));
        return efsm;
    }

    @Test
    public void resetActionsLeadToTheInitialStateFromEveryStateWithConstants() {
        Efsm efsm = twoStateEfsm();
        GuardedAction reset = action(RST, new EventList(), new Assignment(Q, NodeValue.newInteger(0)));
        // The reset, added twice, is reported once, and an equal action built anew matches it.
        assertEquals(Collections.singletonList(reset), efsm.getResetGuardedActions());
        assertTrue(efsm.singleTestable());
    }

    @Test
    public void clockedActionsReactOnlyToTheirEdge() {
        GuardedAction clocked = action(NodeValue.newBoolean(true), clock(EventType.POSITIVE_EDGE));
        // An action clocked on the positive edge reacts only to that edge, not to an empty event
        // list. An action with no events reacts to an empty list, and one on ANY_EDGE accepts a
        // negative edge.
        assertTrue(clocked.isSensible(clock(EventType.POSITIVE_EDGE)));
        assertFalse(clocked.isSensible(clock(EventType.NEGATIVE_EDGE)));
        assertFalse(clocked.isSensible(new EventList()));
        assertTrue(action(RST, new EventList()).isSensible(new EventList()));
        assertTrue(action(RST, clock(EventType.ANY_EDGE)).isSensible(clock(EventType.NEGATIVE_EDGE)));
    }

    @Test
    public void resultingSubstitutionsComposeTheAssignments() {
        NodeVariable a = NodeVariable.newInteger("a");
        NodeVariable b = NodeVariable.newInteger("b");
        NodeVariable c = NodeVariable.newInteger("c");
        Node bPlusOne = new NodeOperation(StandardOperation.ADD, b, NodeValue.newInteger(1));
        // The assignments compose in order. After a := b + 1, the next step c := a gives c = b +
        // 1, and then a := c gives a = b + 1 again. So both final substitutions equal b + 1.
        Map<NodeVariable, Node> result = EfsmUtils.getResultingSubstitutions(new Action(Arrays.asList(
                new Assignment(a, bPlusOne), new Assignment(c, a), new Assignment(a, c))));
        assertEquals(bPlusOne, result.get(c));
        assertEquals(bPlusOne, result.get(a));
    }
}
