package ru.galrivex.fortress.transformer;

import java.util.Collections;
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
        InvariantChecks.checkNotNull(expression);
        InvariantChecks.checkNotNull(name);
        InvariantChecks.checkNotNull(term);
        return substitute(expression, Collections.singletonMap(name, term));
    }

    /**
     * Replaces the variables bound in a {@link NodeBinding} with their values, all at once,
     * matched by name (the first binding of a name wins); unbound variables stay free.
     */
    public static Node substituteAllBindings(final Node expression) {
        // The expression must be a NodeBinding; anything else fails the cast.
        final NodeBinding binding = (NodeBinding) expression;
        final Map<String, Node> terms = new HashMap<>();
        for (final NodeBinding.BoundVariable bound : binding.getBindings()) {
            // putIfAbsent keeps the first binding of a repeated name.
            terms.putIfAbsent(bound.getVariable().getName(), bound.getValue());
        }
        return substitute(binding.getExpression(), terms);
    }

    private static Node substitute(final Node expression, final Map<String, Node> terms) {
        if (expression instanceof NodeVariable) {
            final Node term = terms.get(((NodeVariable) expression).getName());
            return term != null ? term : expression;
        }
        // Values and bindings are returned unchanged, so a nested binding is not entered.
        if (!(expression instanceof NodeOperation)) {
            return expression;
        }
        final NodeOperation operation = (NodeOperation) expression;
        final Node[] operands = new Node[operation.getOperandCount()];
        boolean changed = false;
        for (int i = 0; i < operands.length; i++) {
            operands[i] = substitute(operation.getOperand(i), terms);
            // Identity check: unchanged subtrees are returned as is and shared, not copied.
            changed |= operands[i] != operation.getOperand(i);
        }
        // A rebuilt operation starts with no user data.
        return changed ? new NodeOperation(operation.getOperationId(), operands) : expression;
    }
}
