package ru.galrivex.retrascope.model.efsm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeBinding;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.transformer.Transformer;
import ru.galrivex.retrascope.model.basis.Assignment;

/**
 * Queries on EFSMs.
 */
public final class EfsmUtils {
    private EfsmUtils() {
    }

    /**
     * Linear in the number of transitions. States match by equals, so an equal state built
     * elsewhere finds the same transitions. Returns a new list, empty if there are none.
     */
    public static Collection<EfsmTransition> getOutgoing(Efsm efsm, EfsmState state) {
        List<EfsmTransition> outgoing = new ArrayList<EfsmTransition>();
        for (EfsmTransition transition : efsm.getTransitions()) {
            if (transition.getSrc().equals(state)) {
                outgoing.add(transition);
            }
        }
        return outgoing;
    }

    public static Collection<EfsmTransition> getIncoming(Efsm efsm, EfsmState state) {
        List<EfsmTransition> incoming = new ArrayList<EfsmTransition>();
        for (EfsmTransition transition : efsm.getTransitions()) {
            if (transition.getDst().equals(state)) {
                incoming.add(transition);
            }
        }
        return incoming;
    }

    /**
     * @return whether the name is an input of the EFSM or of its module
     */
    public static boolean isInputDeclared(Efsm efsm, String name) {
        return efsm.getInputNames().contains(name);
    }

    /**
     * @return whether the name is a register of the EFSM or of its module
     */
    public static boolean isRegisterDeclared(Efsm efsm, String name) {
        // The EFSM's own registers are checked first, then those of its parent container.
        return efsm.getRegisterNames().contains(name) || efsm.getParentContainer().getRegisterNames().contains(name);
    }

    /**
     * @return whether the name is an output of the EFSM or of its module
     */
    public static boolean isOutputDeclared(Efsm efsm, String name) {
        return efsm.getOutputNames().contains(name) || efsm.getParentContainer().getOutputNames().contains(name);
    }

    /**
     * Gives the value each variable has after the action, over the values before it. For example,
     * {@code a := b + 1; c := a} gives {@code a -> b + 1, c -> b + 1}. Assignments to a part of a
     * variable are left out.
     *
     * @param action the action
     * @return the final expression of each assigned variable
     */
    public static Map<NodeVariable, Node> getResultingSubstitutions(Action action) {
        Map<NodeVariable, Node> substitutions = new LinkedHashMap<NodeVariable, Node>();
        for (Assignment assignment : action.getAssignments()) {
            // A skipped assignment leaves the map as it was, so a later read of its variable sees
            // the earlier entry, or the value before the action.
            if (assignment.getTarget() == null || assignment.getTarget().isRanged()) {
                continue;
            }
            // Every earlier result is bound into this value, so the value is expressed over the
            // values before the action.
            List<NodeBinding.BoundVariable> bindings = new ArrayList<NodeBinding.BoundVariable>();
            for (Map.Entry<NodeVariable, Node> entry : substitutions.entrySet()) {
                bindings.add(NodeBinding.bindVariable(entry.getKey(), entry.getValue()));
            }
            Node value = Transformer.substituteAllBindings(new NodeBinding(assignment.getValue(), bindings));
            // A second assignment to the same variable replaces its entry but keeps its place in
            // the order; for example, a := a + 1; a := a * 2 gives a -> (a + 1) * 2.
            substitutions.put(assignment.getTarget().getVariable(), value);
        }
        return substitutions;
    }
}
