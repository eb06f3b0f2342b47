package ru.galrivex.fortress.expression;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.DataTypeId;

/**
 * An expression tree node. Values, variables and operations are equal by structure; user data
 * is never part of it.
 */
public abstract class Node {
    public enum Kind {
        VALUE,
        VARIABLE,
        OPERATION,
        BINDING
    }

    private final Kind kind;
    /**
     * Not part of equality and carried over by copies; null until set.
     */
    private Object userData;

    protected Node(final Kind kind) {
        this.kind = kind;
    }

    /**
     * Used by deepCopy: keeps the kind and shares the same user data object.
     */
    protected Node(final Node other) {
        this.kind = other.kind;
        this.userData = other.userData;
    }

    /**
     * @return {@code new NodeOperation(AND, left, right)}.
     */
    public static Node AND(final Node left, final Node right) {
        return new NodeOperation(StandardOperation.AND, left, right);
    }

    public final Kind getKind() {
        return kind;
    }

    /**
     * @return the node's type; {@link DataType#UNKNOWN} when it cannot be told.
     */
    public abstract DataType getDataType();

    public DataTypeId getDataTypeId() {
        return getDataType().getTypeId();
    }

    /**
     * Compares only the type id, so a bit vector of any width matches BIT_VECTOR.
     */
    public boolean isType(final DataTypeId typeId) {
        return getDataTypeId() == typeId;
    }

    public boolean isType(final DataType type) {
        return getDataType().equals(type);
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(final Object userData) {
        this.userData = userData;
    }

    /**
     * @return an equal tree of new nodes keeping the user data.
     */
    public abstract Node deepCopy();
}
