/*
 * Describes a value's type by an id, a bit width used only by bit vectors, and key and value types
 * used only by maps. Instances come from the four shared constants or the BIT_VECTOR and MAP
 * factories. Because equality is by value, types built by separate calls compare equal. valueOf
 * turns text into a Data of this type.
 */
package ru.galrivex.fortress.data;

import java.math.BigInteger;
import java.util.Objects;

import ru.galrivex.fortress.data.types.bitvector.BitVector;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * A data type: an id, a bit size (bit vectors only) and, for maps, the key and value types.
 * Types are equal by value.
 */
public final class DataType {
    /**
     * Shared instances with size 0 and no key or value type, though an equal new instance would
     * also match them under equals.
     */
    public static final DataType INTEGER = new DataType(DataTypeId.LOGIC_INTEGER, 0, null, null);
    public static final DataType BOOLEAN = new DataType(DataTypeId.LOGIC_BOOLEAN, 0, null, null);
    public static final DataType REAL = new DataType(DataTypeId.LOGIC_REAL, 0, null, null);
    public static final DataType UNKNOWN = new DataType(DataTypeId.UNKNOWN, 0, null, null);

    private final DataTypeId typeId;
    private final int size;
    private final DataType keyType;
    private final DataType valueType;

    /**
     * Private, so every type is one of the constants or comes from a factory that checks its
     * arguments.
     */
    private DataType(final DataTypeId typeId, final int size, final DataType keyType,
            final DataType valueType) {
        this.typeId = typeId;
        this.size = size;
        this.keyType = keyType;
        this.valueType = valueType;
    }

    public static DataType BIT_VECTOR(final int size) {
        // A zero or negative width fails here, so every bit-vector type has at least one bit.
        InvariantChecks.checkTrue(size >= 1);
        return new DataType(DataTypeId.BIT_VECTOR, size, null, null);
    }

    public static DataType MAP(final DataType keyType, final DataType valueType) {
        InvariantChecks.checkNotNull(keyType);
        InvariantChecks.checkNotNull(valueType);
        // Maps carry size 0; their parameters are the key and value types.
        return new DataType(DataTypeId.MAP, 0, keyType, valueType);
    }

    public DataTypeId getTypeId() {
        return typeId;
    }

    /**
     * @return the bit-vector width; 0 for other types.
     */
    public int getSize() {
        return size;
    }

    /**
     * @return the value type of a map; null for other types.
     */
    public DataType getValueType() {
        return valueType;
    }

    /**
     * Parses a value of this type.
     *
     * @throws UnsupportedOperationException for REAL, MAP and UNKNOWN.
     */
    public Data valueOf(final String text, final int radix) {
        InvariantChecks.checkNotNull(text);
        switch (typeId) {
            case LOGIC_INTEGER:
                return new Data(this, new BigInteger(text, radix));
            case LOGIC_BOOLEAN:
                // The radix is ignored; Boolean.valueOf yields true only for "true" in any letter
                // case, and false for any other text.
                return new Data(this, Boolean.valueOf(text));
            case BIT_VECTOR:
                // The parsed number is cut to the type width, e.g. BIT_VECTOR(4).valueOf("1f", 16)
                // parses 31 and keeps 15 (1111).
                return new Data(this, BitVector.valueOf(new BigInteger(text, radix), size));
            default:
                throw new UnsupportedOperationException("No values of type " + this);
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DataType)) {
            return false;
        }
        final DataType other = (DataType) obj;
        // Each of the four parts must match, so BIT_VECTOR(8) and BIT_VECTOR(16) differ, as do
        // maps with different value types.
        return typeId == other.typeId && size == other.size
                && Objects.equals(keyType, other.keyType) && Objects.equals(valueType, other.valueType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(typeId, size, keyType, valueType);
    }

    @Override
    public String toString() {
        switch (typeId) {
            case BIT_VECTOR:
                // A 16-bit vector prints as "(BIT_VECTOR 16)"; a map nests its parameter types the
                // same way.
                return String.format("(%s %d)", typeId, size);
            case MAP:
                return String.format("(%s %s %s)", typeId, keyType, valueType);
            default:
                return typeId.toString();
        }
    }
}
