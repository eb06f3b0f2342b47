/*
 * Produces a random Data value for an integer, Boolean or bit-vector type from one shared
 * generator.
 */
package ru.galrivex.fortress.data;

import java.math.BigInteger;

import ru.galrivex.fortress.data.types.bitvector.BitVector;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * Random values of a data type.
 */
public final class Random {
    /**
     * Unseeded, so values differ from run to run, and every call draws from this one instance.
     */
    private static final java.util.Random GENERATOR = new java.util.Random();

    private Random() {}

    /**
     * @throws UnsupportedOperationException for types other than INTEGER, BOOLEAN and BIT_VECTOR.
     */
    public static Data newValue(final DataType type) {
        InvariantChecks.checkNotNull(type);
        switch (type.getTypeId()) {
            case LOGIC_INTEGER:
                // Random integers stay within the Java int range even though INTEGER values are
                // BigInteger.
                return Data.newInteger(GENERATOR.nextInt());
            case LOGIC_BOOLEAN:
                return Data.newBoolean(GENERATOR.nextBoolean());
            case BIT_VECTOR:
                // new BigInteger(size, GENERATOR) is uniform over [0, 2^size), so every bit
                // pattern of the width is equally likely, and the BitVector mask leaves it
                // unchanged.
                return Data.newBitVector(
                        BitVector.valueOf(new BigInteger(type.getSize(), GENERATOR), type.getSize()));
            default:
                throw new UnsupportedOperationException("No random values of type " + type);
        }
    }
}
