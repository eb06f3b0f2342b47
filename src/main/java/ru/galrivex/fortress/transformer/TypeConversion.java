package ru.galrivex.fortress.transformer;

import java.math.BigInteger;

import ru.galrivex.fortress.data.Data;
import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.types.bitvector.BitVector;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.util.InvariantChecks;

public final class TypeConversion {
    private TypeConversion() {}

    /**
     * Converts a value between INTEGER, BIT_VECTOR and BOOLEAN. A bit vector reads as unsigned,
     * a boolean as 0 or 1; an integer to BIT_VECTOR(k) keeps the low k bits, to BOOLEAN means
     * value != 0.
     *
     * @return the node itself if already of the type, the converted value, or null when the
     *         node cannot be converted (non-values, other types).
     */
    public static Node coerce(final Node node, final DataType type) {
        InvariantChecks.checkNotNull(node);
        InvariantChecks.checkNotNull(type);
        // Matching uses the full type, so BIT_VECTOR(8) to BIT_VECTOR(4) is converted, not
        // returned.
        if (node.isType(type)) {
            return node;
        }
        // Only constants convert; variables and operations give null.
        if (!(node instanceof NodeValue)) {
            return null;
        }
        final BigInteger value = toInteger(((NodeValue) node).getValue());
        if (value == null) {
            return null;
        }
        switch (type.getTypeId()) {
            case LOGIC_INTEGER:
                return new NodeValue(new Data(DataType.INTEGER, value));
            case LOGIC_BOOLEAN:
                // Any non-zero value is true, e.g. the bit vector 0100 gives true.
                return NodeValue.newBoolean(value.signum() != 0);
            case BIT_VECTOR:
                // Keeps the low bits, e.g. integer 6 to BIT_VECTOR(2) gives 10, and -1 gives 11.
                return NodeValue.newBitVector(BitVector.valueOf(value, type.getSize()));
            default:
                return null;
        }
    }

    private static BigInteger toInteger(final Object value) {
        if (value instanceof BigInteger) {
            return (BigInteger) value;
        }
        if (value instanceof BitVector) {
            return ((BitVector) value).bigIntegerValue(false);
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigInteger.ONE : BigInteger.ZERO;
        }
        // Any other value, including null, cannot be converted.
        return null;
    }
}
