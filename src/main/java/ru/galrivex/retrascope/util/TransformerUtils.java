/*
 * Simplifies trees bottom-up: each operand is standardized before its parent is examined, so a
 * fold or a flattening below is already visible to the AND/OR checks above.
 */
package ru.galrivex.retrascope.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.StandardOperation;

/**
 * Simplifies expressions.
 */
public final class TransformerUtils {
    private TransformerUtils() {
    }

    /**
     * Returns the expression with its variable-free parts computed and with nested AND/OR flattened:
     * TRUE conjuncts and FALSE disjuncts are dropped, a FALSE conjunct or a TRUE disjunct decides the
     * result. E.g. {@code (x == 5 + 1) && (1 < 2)} becomes {@code x == 6}.
     */
    public static Node standardize(Node node) {
        if (!(node instanceof NodeOperation)) {
            return node;
        }
        NodeOperation operation = (NodeOperation) node;
        // A variable-free node is folded whole; if the evaluator throws either exception, the node
        // is returned unchanged instead of failing.
        if (ExprUtils.getVariables(operation).isEmpty()) {
            try {
                return GroundEvaluator.toNodeValue(GroundEvaluator.evaluate(operation, Collections.emptyMap()));
            } catch (UnsupportedOperationException | ArithmeticException e) {
                return operation;
            }
        }

        boolean and = SolverUtils.isOperation(operation, StandardOperation.AND);
        boolean or = SolverUtils.isOperation(operation, StandardOperation.OR);
        List<Node> operands = new ArrayList<>();
        for (int i = 0; i < operation.getOperandCount(); i++) {
            Node operand = standardize(operation.getOperand(i));
            // Only an operand with its parent's operator is spliced in, so AND(a, AND(b, c)) gets
            // operands a, b and c; one level suffices because the operand is already flat.
            if ((and || or) && SolverUtils.isOperation(operand, (StandardOperation) operation.getOperationId())) {
                for (int j = 0; j < ((NodeOperation) operand).getOperandCount(); j++) {
                    operands.add(((NodeOperation) operand).getOperand(j));
                }
            } else if (and && operand.equals(SolverUtils.FALSE) || or && operand.equals(SolverUtils.TRUE)) {
                return operand;
            } else if (!(and && operand.equals(SolverUtils.TRUE) || or && operand.equals(SolverUtils.FALSE))) {
                operands.add(operand);
            }
        }
        // Once neutral constants are dropped, an AND or OR with one operand collapses to it, e.g.
        // AND(x == 1, TRUE) gives x == 1; with none left the result is the operator's neutral
        // value.
        if ((and || or) && operands.size() < 2) {
            return operands.isEmpty() ? (and ? SolverUtils.TRUE : SolverUtils.FALSE) : operands.get(0);
        }
        // Operators other than AND and OR are rebuilt with their standardized operands, in their
        // original order.
        return new NodeOperation(operation.getOperationId(), operands.toArray(new Node[0]));
    }
}
