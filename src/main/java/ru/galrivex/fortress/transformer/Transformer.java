package ru.galrivex.fortress.transformer;

import java.util.HashMap;
import java.util.Map;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeBinding;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.util.InvariantChecks;

public final class Transformer {
    private Transformer() {}

    /**
     * Replaces every variable called {@code name} with {@code term}. The term is not searched
     * again, and an operation root gives a {@link NodeOperation}.
     */
    public static Node substitute(final Node expression, final String name, final Node term) {
        InvariantChecks.checkNotNull(name);
        InvariantChecks.checkNotNull(term);
        final Map<String, Node> terms = new HashMap<>();
        terms.put(name, term);
        return substitute(expression, terms);
    }

    /**
     * Replaces the variables bound in a {@link NodeBinding} with their values, all at once,
     * matched by name; unbound variables stay free.
     */
    public static Node substituteAllBindings(final Node expression) {
        InvariantChecks.checkNotNull(expression);
        if (!(expression instanceof NodeBinding)) {
            return expression;
        }
        final NodeBinding binding = (NodeBinding) expression;
        final Map<String, Node> terms = new HashMap<>();
        for (final NodeBinding.BoundVariable bound : binding.getBindings()) {
            terms.putIfAbsent(bound.getVariable().getName(), bound.getValue());
        }
        return substitute(substituteAllBindings(binding.getExpression()), terms);
    }

    private static Node substitute(final Node expression, final Map<String, Node> terms) {
        InvariantChecks.checkNotNull(expression);
        if (expression instanceof NodeVariable) {
            final Node term = terms.get(((NodeVariable) expression).getName());
            return term != null ? term : expression;
        }
        if (expression instanceof NodeBinding) {
            return substitute(substituteAllBindings(expression), terms);
        }
        if (!(expression instanceof NodeOperation)) {
            return expression;
        }
        final NodeOperation operation = (NodeOperation) expression;
        final Node[] operands = new Node[operation.getOperandCount()];
        boolean changed = false;
        for (int i = 0; i < operands.length; i++) {
            operands[i] = substitute(operation.getOperand(i), terms);
            changed |= operands[i] != operation.getOperand(i);
        }
        if (!changed) {
            return expression;
        }
        final NodeOperation result = new NodeOperation(operation.getOperationId(), operands);
        result.setUserData(operation.getUserData());
        return result;
    }
}
