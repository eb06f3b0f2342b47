package ru.galrivex.retrascope.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;

import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * Builds and splits expressions.
 */
public final class NodeUtils {
    private NodeUtils() {
    }

    public static Node getEquation(Node left, Node right) {
        return new NodeOperation(StandardOperation.EQ, left, right);
    }

    /**
     * Returns the conjunction of the nodes: TRUE for none, the node itself for one.
     */
    public static Node getConjunction(Collection<? extends Node> nodes) {
        InvariantChecks.checkNotNull(nodes);
        return nodes.isEmpty() ? SolverUtils.TRUE : ExprUtils.getConjunction(nodes.toArray(new Node[0]));
    }

    /**
     * Returns the distinct names of the variables in their order.
     */
    public static Set<String> getVariableNames(Collection<NodeVariable> variables) {
        // Variables that share a name collapse into one entry, whatever their types.
        Set<String> names = new LinkedHashSet<>();
        for (NodeVariable variable : variables) {
            names.add(variable.getName());
        }
        return names;
    }

    /**
     * Splits the conjuncts of the node: the left part holds those whose variables are all among the given
     * ones (and that have some), the right part the others. An empty part is TRUE.
     */
    public static Pair<Node, Node> splitByVar(Node node, Set<NodeVariable> variables) {
        // Variables are matched by name, not by type.
        Collection<String> names = getVariableNames(variables);
        List<Node> conjuncts = new ArrayList<>();
        collectConjuncts(node, conjuncts);

        List<Node> left = new ArrayList<>();
        List<Node> right = new ArrayList<>();
        for (Node conjunct : conjuncts) {
            Collection<String> used = getVariableNames(ExprUtils.getVariables(conjunct));
            (!used.isEmpty() && names.containsAll(used) ? left : right).add(conjunct);
        }
        return Pair.of(getConjunction(left), getConjunction(right));
    }

    static void collectConjuncts(Node node, List<Node> conjuncts) {
        // Nested ANDs are flattened at any depth. Any other operator, including a NOT over an AND,
        // counts as one conjunct.
        if (SolverUtils.isOperation(node, StandardOperation.AND)) {
            NodeOperation operation = (NodeOperation) node;
            for (int i = 0; i < operation.getOperandCount(); i++) {
                collectConjuncts(operation.getOperand(i), conjuncts);
            }
        } else {
            conjuncts.add(node);
        }
    }
}
