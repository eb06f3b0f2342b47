/*
 * Pairs a data type with a value object and lets callers attach user data. The factory methods fix
 * the value's class for each type: BigInteger for INTEGER, Boolean for BOOLEAN, Double for REAL
 * and BitVector for bit vectors. Readers such as NodeValue cast getValue based on this. The type
 * and value are final, but userData can be replaced at any time.
 */
package ru.galrivex.fortress.data;

import java.math.BigInteger;
import java.util.Objects;

import ru.galrivex.fortress.data.types.bitvector.BitVector;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * A typed value: Boolean, BigInteger, Double or BitVector, or null when uninitialised.
 * Equality compares the type and the value; user data is ignored.
 */
public final class Data {
    private final DataType type;
    private final Object value;
    /**
     * Not part of equals or hashCode, so setting it never changes how instances compare or hash.
     */
    private Object userData;

    public Data(final DataType type, final Object value) {
        InvariantChecks.checkNotNull(type);
        this.type = type;
        // The value may be null for an uninitialised variable, and equals and hashCode handle that
        // through Objects.
        this.value = value;
    }

    public static Data newBoolean(final boolean value) {
        return new Data(DataType.BOOLEAN, value);
    }

    public static Data newInteger(final int value) {
        // The int is widened to BigInteger so every INTEGER value has the same class as those
        // parsed by DataType.valueOf.
        return new Data(DataType.INTEGER, BigInteger.valueOf(value));
    }

    public static Data newReal(final double value) {
        return new Data(DataType.REAL, value);
    }

    public static Data newBitVector(final BitVector value) {
        InvariantChecks.checkNotNull(value);
        // The type width comes from the vector itself, so type and value always agree in size.
        return new Data(DataType.BIT_VECTOR(value.getBitSize()), value);
    }

    /**
     * Takes the low {@code size} bits of the two's complement value.
     */
    public static Data newBitVector(final int value, final int size) {
        // For example, newBitVector(-1, 4) masks -1 to 15 and holds 1111.
        return newBitVector(BitVector.valueOf(value, size));
    }

    public DataType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(final Object userData) {
        this.userData = userData;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Data)) {
            return false;
        }
        final Data other = (Data) obj;
        // Two uninitialised values of one type are equal, because both values are null.
        return type.equals(other.type) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, value);
    }

    @Override
    public String toString() {
        // A null value prints as "null".
        return String.valueOf(value);
    }
}
