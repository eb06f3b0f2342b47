/*
 * An immutable operation node holding an enum id and an ordered operand list. getDataType works
 * out the result type from the id and the operand types, using UNKNOWN when it cannot tell.
 * deepCopy copies the whole subtree. Equality compares the id and the operands in order, recursing
 * through the operands' own equals.
 */
package ru.galrivex.fortress.expression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * An operation applied to operands, kept in order. Prints as {@code (OP operand ...)}.
 */
public final class NodeOperation extends Node {
    /**
     * Any enum is accepted; ids that are not StandardOperation get the UNKNOWN type.
     */
    private final Enum<?> operationId;
    private final List<Node> operands;

    public NodeOperation(final Enum<?> operationId, final Node... operands) {
        super(Kind.OPERATION);
        InvariantChecks.checkNotNull(operationId);
        InvariantChecks.checkNotNull(operands);
        for (final Node operand : operands) {
            // Every operand is checked, so no stored operand is null.
            InvariantChecks.checkNotNull(operand);
        }
        this.operationId = operationId;
        // Cloning the varargs array stops later writes to the caller's array from reaching the
        // node, and the wrapper blocks changes to the list.
        this.operands = Collections.unmodifiableList(Arrays.asList(operands.clone()));
    }

    private NodeOperation(final NodeOperation other) {
        // super(other) carries over the kind and user data, while the operands below are copied
        // deeply.
        super(other);
        this.operationId = other.operationId;
        final List<Node> copies = new ArrayList<>(other.operands.size());
        for (final Node operand : other.operands) {
            copies.add(operand.deepCopy());
        }
        this.operands = Collections.unmodifiableList(copies);
    }

    public Enum<?> getOperationId() {
        return operationId;
    }

    public int getOperandCount() {
        return operands.size();
    }

    public Node getOperand(final int index) {
        return operands.get(index);
    }

    @Override
    public DataType getDataType() {
        if (!(operationId instanceof StandardOperation)) {
            return DataType.UNKNOWN;
        }
        switch ((StandardOperation) operationId) {
            // Comparisons and logic operators always give BOOLEAN, whatever their operands are.
            case EQ: case NOTEQ: case AND: case OR: case NOT: case XOR:
            case LESS: case LESSEQ: case GREATER: case GREATEREQ: case BVULE: case BVUGE:
                return DataType.BOOLEAN;
            case ADD: case SUB: case MUL: case DIV: case MOD: case REM:
            case MINUS: case POWER: case MIN: case MAX:
                // The result takes the type of the first integer or real operand, so (ADD i r)
                // with i an INTEGER gives INTEGER.
                return firstOperandType(DataTypeId.LOGIC_INTEGER, DataTypeId.LOGIC_REAL);
            case BVCONCAT:
                return getConcatType();
            case BVEXTRACT:
                return getExtractType();
            case SELECT: {
                // SELECT reads the value type of the map in operand 0; a non-map operand has no
                // value type and yields UNKNOWN.
                final DataType valueType = operands.get(0).getDataType().getValueType();
                return valueType != null ? valueType : DataType.UNKNOWN;
            }
            default:
                // Every other operation takes the type of its first bit-vector operand, so BVADD
                // of two 8-bit vectors gives BIT_VECTOR(8).
                return firstOperandType(DataTypeId.BIT_VECTOR);
        }
    }

    private DataType firstOperandType(final DataTypeId... ids) {
        for (final Node operand : operands) {
            final DataType type = operand.getDataType();
            // Operands are tried in order, and the first whose type id is in the list wins.
            if (Arrays.asList(ids).contains(type.getTypeId())) {
                return type;
            }
        }
        return DataType.UNKNOWN;
    }

    private DataType getConcatType() {
        int size = 0;
        for (final Node operand : operands) {
            // One operand that is not a bit vector makes the whole concatenation UNKNOWN.
            if (!operand.isType(DataTypeId.BIT_VECTOR)) {
                return DataType.UNKNOWN;
            }
            size += operand.getDataType().getSize();
        }
        // With no operands the size stays 0, so UNKNOWN is returned instead of calling
        // BIT_VECTOR(0), which would fail; 8-bit and 4-bit operands give BIT_VECTOR(12).
        return size > 0 ? DataType.BIT_VECTOR(size) : DataType.UNKNOWN;
    }

    private DataType getExtractType() {
        // The width is known only for exactly three operands whose first two are integer
        // constants; otherwise the type is UNKNOWN.
        if (operands.size() != 3 || !ExprUtils.isKind(Kind.VALUE, operands.get(0), operands.get(1))
                || !ExprUtils.isType(DataTypeId.LOGIC_INTEGER, operands.get(0), operands.get(1))) {
            return DataType.UNKNOWN;
        }
        final int high = ((NodeValue) operands.get(0)).getInteger().intValue();
        final int low = ((NodeValue) operands.get(1)).getInteger().intValue();
        // The absolute difference makes bound order irrelevant, so bounds 7 and 0 in either order
        // give 8 bits.
        return DataType.BIT_VECTOR(Math.abs(high - low) + 1);
    }

    @Override
    public NodeOperation deepCopy() {
        return new NodeOperation(this);
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof NodeOperation)) {
            return false;
        }
        final NodeOperation other = (NodeOperation) obj;
        // Enum ids are single instances, so == compares them. The list equals compares operands
        // pairwise in order, and user data is ignored.
        return operationId == other.operationId && operands.equals(other.operands);
    }

    @Override
    public int hashCode() {
        return 31 * operationId.hashCode() + operands.hashCode();
    }

    @Override
    public String toString() {
        // Operands print recursively, e.g. "(BVADD a (BVADD b c))".
        final StringBuilder sb = new StringBuilder("(").append(operationId);
        for (final Node operand : operands) {
            sb.append(' ').append(operand);
        }
        return sb.append(')').toString();
    }
}
