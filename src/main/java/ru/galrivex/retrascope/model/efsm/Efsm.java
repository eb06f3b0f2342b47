package ru.galrivex.retrascope.model.efsm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.Assignment;
import ru.galrivex.retrascope.model.basis.ModuleProcess;
import ru.galrivex.retrascope.model.basis.StatementType;

/**
 * An extended finite state machine built from a process of an {@link EfsmModule}: states,
 * transitions between them, the variables of the process and its clocks. The module inputs are
 * inputs of the EFSM too.
 */
public final class Efsm extends EfsmDecStatement implements ModuleProcess {
    /** The phase of the states a process starts in. */
    public static final int INITIAL_PHASE = 0;
    /** The initial state of an EFSM whose initial state is not known yet. */
    public static final EfsmState UNINIT_STATE = new EfsmState(NodeValue.newBoolean(true), -1);

    private final Set<NodeVariable> clocks = new LinkedHashSet<NodeVariable>();
    private final Set<EfsmState> states = new LinkedHashSet<EfsmState>();
    private final Set<EfsmTransition> transitions = new LinkedHashSet<EfsmTransition>();
    /**
     * Stays UNINIT_STATE until setInitialState is called; singleTestable checks for it.
     */
    private EfsmState initialState = UNINIT_STATE;

    /**
     * Creates an EFSM of the module, listed among its processes.
     *
     * @param parent the module
     * @param id the id of the process, which is the name of the EFSM
     */
    public Efsm(EfsmModule parent, String id) {
        super(parent, id);
        InvariantChecks.checkNotNull(parent);
        // Registered with the module from the constructor, so the EFSM is among the module's
        // processes as soon as it exists.
        parent.add(this);
    }

    @Override
    public StatementType getType() {
        return StatementType.PROCESS;
    }

    public EfsmModule getParentContainer() {
        return getParent();
    }

    @Override
    public boolean isInitial() {
        // Which process is initial is kept by the module, not by the EFSM.
        return getParent().isInitial(this);
    }

    /**
     * @return the module inputs and the inputs declared here
     */
    @Override
    public Set<String> getInputNames() {
        // Module inputs first, then the local ones; a name in both appears once.
        Set<String> names = new LinkedHashSet<String>(getParent().getInputNames());
        names.addAll(super.getInputNames());
        return names;
    }

    public void addClock(NodeVariable clock) {
        InvariantChecks.checkNotNull(clock);
        clocks.add(clock);
    }

    /**
     * Adds a state of the condition in the {@link #INITIAL_PHASE}.
     *
     * @param condition the condition over the state-like variables
     */
    public void addState(Node condition) {
        addState(new EfsmState(condition, INITIAL_PHASE));
    }

    public void addState(EfsmState state) {
        InvariantChecks.checkNotNull(state);
        states.add(state);
    }

    public boolean containsState(EfsmState state) {
        return states.contains(state);
    }

    /**
     * Removes the state and its transitions.
     */
    public void remove(EfsmState state) {
        states.remove(state);
        transitions.removeAll(EfsmUtils.getIncoming(this, state));
        transitions.removeAll(EfsmUtils.getOutgoing(this, state));
    }

    public Collection<EfsmState> getStates() {
        return Collections.unmodifiableSet(states);
    }

    public int getStateNum() {
        return states.size();
    }

    /**
     * @return the variables the state conditions are over
     */
    public Set<NodeVariable> getStateVariables() {
        Set<NodeVariable> variables = new LinkedHashSet<NodeVariable>();
        for (EfsmState state : states) {
            variables.addAll(ExprUtils.getVariables(state.getNode()));
        }
        return variables;
    }

    public EfsmState getInitialState() {
        return initialState;
    }

    public void setInitialState(EfsmState state) {
        // Only a state already added can become initial, so addState must come first.
        InvariantChecks.checkTrue(containsState(state));
        initialState = state;
    }

    public void addTransition(EfsmState src, EfsmState dst, GuardedAction guardedAction) {
        // Both ends must be added as states before the transition.
        InvariantChecks.checkTrue(containsState(src) && containsState(dst));
        transitions.add(new EfsmTransition(src, dst, guardedAction));
    }

    public Collection<EfsmTransition> getTransitions() {
        return Collections.unmodifiableSet(transitions);
    }

    public int getTransitionNum() {
        return transitions.size();
    }

    /**
     * @return {@code true} if the EFSM has its initial state and a transition to test
     */
    public boolean singleTestable() {
        // Needs both setInitialState and at least one transition.
        return !initialState.equals(UNINIT_STATE) && !transitions.isEmpty();
    }

    /**
     * Returns the guarded actions that bring the EFSM to its initial state from every state by
     * assigning values that depend on no variable, such as {@code cnt := 0} under {@code rst = '1'}.
     *
     * @return the reset guarded actions in the order of the transitions
     */
    public Collection<GuardedAction> getResetGuardedActions() {
        List<GuardedAction> resets = new ArrayList<GuardedAction>();
        // Candidates are the guarded actions of the transitions into the initial state.
        for (EfsmTransition transition : EfsmUtils.getIncoming(this, initialState)) {
            // Rebuilt from the transition's guard, action and clocks so it can be compared with
            // the guarded actions of other transitions.
            GuardedAction guardedAction = new GuardedAction(transition.getGuardNode(), transition.getAction(),
                    transition.getClocks());
            List<Assignment> assignments = guardedAction.getAction().getAssignments();
            // A guarded action without assignments is not a reset, and one already found is not
            // added again.
            boolean reset = !assignments.isEmpty() && !resets.contains(guardedAction);
            for (Assignment assignment : assignments) {
                // Every value must be a constant, such as 0 in cnt := 0; a value that reads any
                // variable rules the guarded action out.
                reset &= assignment.getValue() != null && ExprUtils.getVariables(assignment.getValue()).isEmpty();
            }
            // It must lead from every state, the initial one included, to the initial state with
            // the same guarded action.
            for (EfsmState state : states) {
                reset &= transitions.contains(new EfsmTransition(state, initialState, guardedAction));
            }
            if (reset) {
                resets.add(guardedAction);
            }
        }
        return resets;
    }
}
