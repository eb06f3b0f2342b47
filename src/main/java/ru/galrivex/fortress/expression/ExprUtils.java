/*
 * Static helpers over expression trees. The type and kind tests check that every given node
 * matches. getConjunction and getDisjunction join conditions into one AND or OR operation.
 * getVariables walks operation trees depth-first and collects variables once per name, in the
 * order they are first met.
 */
package ru.galrivex.fortress.expression;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.util.InvariantChecks;

public final class ExprUtils {
    private ExprUtils() {}

    /**
     * Returns true for an empty argument list, because no node fails the test.
     */
    public static boolean isType(final DataTypeId typeId, final Node... nodes) {
        for (final Node node : nodes) {
            if (!node.isType(typeId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches the full type, so an 8-bit vector does not match BIT_VECTOR(16).
     */
    public static boolean isType(final DataType type, final Node... nodes) {
        for (final Node node : nodes) {
            if (!node.isType(type)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isKind(final Node.Kind kind, final Node... nodes) {
        for (final Node node : nodes) {
            if (node.getKind() != kind) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any node that is not an operation fails; for an operation, its id is looked up with the
     * collection's contains.
     */
    public static boolean isOperation(final Node node, final Collection<? extends Enum<?>> operationIds) {
        InvariantChecks.checkNotNull(node);
        InvariantChecks.checkNotNull(operationIds);
        return node instanceof NodeOperation && operationIds.contains(((NodeOperation) node).getOperationId());
    }

    /**
     * @return the only argument, or an n-ary AND of all.
     */
    public static Node getConjunction(final Node... nodes) {
        return getJunction(StandardOperation.AND, nodes);
    }

    /**
     * @return the only argument, or an n-ary OR of all.
     */
    public static Node getDisjunction(final Node... nodes) {
        return getJunction(StandardOperation.OR, nodes);
    }

    /**
     * A single node is returned unwrapped, so getConjunction(p) is just p, while getConjunction(p,
     * q, r) gives (AND p q r) and zero nodes give an AND with no operands.
     */
    private static Node getJunction(final StandardOperation operation, final Node... nodes) {
        return nodes.length == 1 ? nodes[0] : new NodeOperation(operation, nodes);
    }

    /**
     * @return the distinct variables (by name, first kept) in first-occurrence order,
     *         depth-first and left to right.
     */
    public static Collection<NodeVariable> getVariables(final Node node) {
        return getVariables(Collections.singletonList(node));
    }

    public static Collection<NodeVariable> getVariables(final Iterable<? extends Node> nodes) {
        InvariantChecks.checkNotNull(nodes);
        // Keyed by name, so a later occurrence of an already seen name, even with another type, is
        // dropped and the first one stays.
        final Map<String, NodeVariable> variables = new LinkedHashMap<>();
        for (final Node node : nodes) {
            collectVariables(node, variables);
        }
        // Copying the values into a LinkedHashSet keeps the first-occurrence order.
        return new LinkedHashSet<>(variables.values());
    }

    private static void collectVariables(final Node node, final Map<String, NodeVariable> variables) {
        InvariantChecks.checkNotNull(node);
        // Only operation operands are descended into; values and nodes of any other kind add
        // nothing.
        if (node instanceof NodeVariable) {
            variables.putIfAbsent(((NodeVariable) node).getName(), (NodeVariable) node);
        } else if (node instanceof NodeOperation) {
            final NodeOperation operation = (NodeOperation) node;
            // Operands are visited left to right before moving on, so (BVADD a (BVADD b a)) yields
            // [a, b].
            for (int i = 0; i < operation.getOperandCount(); i++) {
                collectVariables(operation.getOperand(i), variables);
            }
        }
    }
}
