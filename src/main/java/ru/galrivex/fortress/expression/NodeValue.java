/*
 * A constant node wrapping one Data object. Its type is the data's type, and its equality and hash
 * follow the data. The getters cast the stored value, so each one fits only the matching type.
 */
package ru.galrivex.fortress.expression;

import java.math.BigInteger;

import ru.galrivex.fortress.data.Data;
import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.types.bitvector.BitVector;
import ru.galrivex.fortress.util.InvariantChecks;

public final class NodeValue extends Node {
    private final Data data;

    public NodeValue(final Data data) {
        super(Kind.VALUE);
        InvariantChecks.checkNotNull(data);
        this.data = data;
    }

    private NodeValue(final NodeValue other) {
        super(other);
        // The copy refers to the same Data object instead of a new one.
        this.data = other.data;
    }

    public static NodeValue newInteger(final int value) {
        return new NodeValue(Data.newInteger(value));
    }

    public static NodeValue newBoolean(final boolean value) {
        return new NodeValue(Data.newBoolean(value));
    }

    public static NodeValue newBitVector(final BitVector value) {
        return new NodeValue(Data.newBitVector(value));
    }

    public Data getData() {
        return data;
    }

    public Object getValue() {
        return data.getValue();
    }

    public BigInteger getInteger() {
        // Valid for INTEGER data, which always stores a BigInteger; other value classes throw
        // ClassCastException.
        return (BigInteger) data.getValue();
    }

    public boolean getBoolean() {
        // Valid for BOOLEAN data; a null value throws on unboxing.
        return (Boolean) data.getValue();
    }

    @Override
    public DataType getDataType() {
        return data.getType();
    }

    @Override
    public Node deepCopy() {
        return new NodeValue(this);
    }

    @Override
    public boolean equals(final Object obj) {
        // Two constants with equal type and value are equal even if their user data differs.
        return obj instanceof NodeValue && data.equals(((NodeValue) obj).data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        // Prints the value alone, so a bit vector shows as binary digits at full width.
        return data.toString();
    }
}
