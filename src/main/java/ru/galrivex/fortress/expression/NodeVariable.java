/*
 * A node for a named variable, backed by a Variable that holds the name and a Data. Its type is
 * the data's type, and equality follows the Variable, so both name and data must match. Printing
 * shows only the name.
 */
package ru.galrivex.fortress.expression;

import ru.galrivex.fortress.data.Data;
import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.Variable;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * A variable node. Equal to another with the same name and data; prints as its name.
 */
public final class NodeVariable extends Node {
    private final Variable variable;

    public NodeVariable(final Variable variable) {
        super(Kind.VARIABLE);
        InvariantChecks.checkNotNull(variable);
        this.variable = variable;
    }

    public NodeVariable(final String name, final DataType type) {
        // The variable starts uninitialised, with a null value of the given type.
        this(new Variable(name, type));
    }

    private NodeVariable(final NodeVariable other) {
        super(other);
        // The copy gets a new Variable with the same name and the same Data object.
        this.variable = new Variable(other.getName(), other.getData());
    }

    public static NodeVariable newInteger(final String name) {
        return new NodeVariable(name, DataType.INTEGER);
    }

    public String getName() {
        return variable.getName();
    }

    public Data getData() {
        return variable.getData();
    }

    @Override
    public DataType getDataType() {
        return variable.getData().getType();
    }

    @Override
    public NodeVariable deepCopy() {
        return new NodeVariable(this);
    }

    @Override
    public boolean equals(final Object obj) {
        // Equal only when name, type and value all match; ExprUtils.getVariables instead merges
        // variables by name alone.
        return obj instanceof NodeVariable && variable.equals(((NodeVariable) obj).variable);
    }

    @Override
    public int hashCode() {
        return variable.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
