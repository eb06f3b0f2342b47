package ru.galrivex.retrascope.model.basis;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;

/**
 * A variable declaration: the initial value and the type invariant. The invariant, when present,
 * is the conjunction <code>v >= min && v <= max</code> that the VHDL parser builds for a range.
 */
public final class VariableDeclaration implements Declaration {

    private final Node initValue;
    private final Node invariant;

    /**
     * @param initValue - the initial value
     * @param invariant - the range invariant or <code>null</code>
     */
    public VariableDeclaration(Node initValue, Node invariant) {
        // Neither argument is checked, so both may be null.
        this.initValue = initValue;
        this.invariant = invariant;
    }

    public Node getInitValue() {
        return initValue;
    }

    /**
     * @return the invariant as an expression or <code>null</code>
     */
    public Node getInvariantNode() {
        return invariant;
    }

    @Override
    public boolean containsInvariant() {
        return invariant != null;
    }

    @Override
    public Range getInvariant() {
        if (invariant == null) {
            return null;
        }
        // The bounds are the second operands of the two comparisons.
        NodeOperation conjunction = (NodeOperation) invariant;
        // Expects a conjunction of two comparisons with each bound as the right operand. For
        // example, v >= 0 && v <= 15 gives Range(0, 15), and any other shape fails with
        // ClassCastException.
        Node min = ((NodeOperation) conjunction.getOperand(0)).getOperand(1);
        Node max = ((NodeOperation) conjunction.getOperand(1)).getOperand(1);
        return new Range(min, max);
    }
}
