/*
 * An expression node paired with a list of variable-to-value bindings. Each pair is a
 * BoundVariable, made through bindVariable, which rejects null parts. The node's type is the type
 * of its expression, and deepCopy rebuilds the expression and every binding.
 */
package ru.galrivex.fortress.expression;

import java.util.ArrayList;
import java.util.List;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * An expression with variables bound to values, resolved by
 * {@link ru.galrivex.fortress.transformer.Transformer#substituteAllBindings(Node)}.
 */
public final class NodeBinding extends Node {
    /**
     * One binding: a variable and the node it stands for.
     */
    public static final class BoundVariable {
        private final NodeVariable variable;
        private final Node value;

        /**
         * Private, so pairs come only from bindVariable, which checks both parts, or from
         * deepCopy.
         */
        private BoundVariable(final NodeVariable variable, final Node value) {
            this.variable = variable;
            this.value = value;
        }

        public NodeVariable getVariable() {
            return variable;
        }

        public Node getValue() {
            return value;
        }
    }

    private final Node expression;
    private final List<BoundVariable> bindings;

    public NodeBinding(final Node expression, final List<BoundVariable> bindings) {
        super(Kind.BINDING);
        InvariantChecks.checkNotNull(expression);
        InvariantChecks.checkNotNull(bindings);
        this.expression = expression;
        // The list is stored as given and getBindings returns that same list, so changes made to
        // it through either show in this node.
        this.bindings = bindings;
    }

    public static BoundVariable bindVariable(final NodeVariable variable, final Node value) {
        InvariantChecks.checkNotNull(variable);
        InvariantChecks.checkNotNull(value);
        return new BoundVariable(variable, value);
    }

    public Node getExpression() {
        return expression;
    }

    public List<BoundVariable> getBindings() {
        return bindings;
    }

    @Override
    public DataType getDataType() {
        // Bindings do not change the type; it is the bound expression's type.
        return expression.getDataType();
    }

    @Override
    public Node deepCopy() {
        final List<BoundVariable> copies = new ArrayList<>(bindings.size());
        for (final BoundVariable binding : bindings) {
            // Both the variable and its value are rebuilt, so the copy shares no nodes with this
            // one.
            copies.add(new BoundVariable(binding.variable.deepCopy(), binding.value.deepCopy()));
        }
        final NodeBinding copy = new NodeBinding(expression.deepCopy(), copies);
        // Only this node's user data is set here; the copied inner nodes keep theirs through their
        // own deepCopy.
        copy.setUserData(getUserData());
        return copy;
    }
}
