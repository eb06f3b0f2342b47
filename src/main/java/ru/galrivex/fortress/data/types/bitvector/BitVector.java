package ru.galrivex.fortress.data.types.bitvector;

import java.math.BigInteger;

import ru.galrivex.fortress.util.InvariantChecks;

/**
 * A fixed-width bit vector. It prints in binary, most significant bit first, at full width.
 */
public final class BitVector {
    public static final BitVector TRUE = valueOf(1, 1);
    public static final BitVector FALSE = valueOf(0, 1);

    private final int bitSize;
    /** The unsigned value, always in [0, 2^bitSize). */
    private BigInteger bits;

    /**
     * Masking keeps bits in [0, 2^bitSize); a negative value becomes its two's complement, e.g. -1
     * at width 4 gives 1111.
     */
    private BitVector(final BigInteger bits, final int bitSize) {
        InvariantChecks.checkTrue(bitSize >= 1);
        this.bitSize = bitSize;
        this.bits = bits.and(mask(bitSize));
    }

    private static BigInteger mask(final int bitSize) {
        return BigInteger.ONE.shiftLeft(bitSize).subtract(BigInteger.ONE);
    }

    /**
     * @return a new all-zero vector, changeable through {@link #reset()} and {@link #setAll()}.
     */
    public static BitVector newEmpty(final int bitSize) {
        return new BitVector(BigInteger.ZERO, bitSize);
    }

    /**
     * @return the low {@code bitSize} bits of the two's complement value.
     */
    public static BitVector valueOf(final int value, final int bitSize) {
        return valueOf(BigInteger.valueOf(value), bitSize);
    }

    public static BitVector valueOf(final BigInteger value, final int bitSize) {
        InvariantChecks.checkNotNull(value);
        return new BitVector(value, bitSize);
    }

    /**
     * @param data big-endian two's complement bytes of any length; only the low bits are kept,
     *             and a shorter array is sign-extended.
     */
    public static BitVector valueOf(final byte[] data, final int bitSize) {
        InvariantChecks.checkNotNull(data);
        return valueOf(new BigInteger(data), bitSize);
    }

    public int getBitSize() {
        return bitSize;
    }

    public void reset() {
        bits = BigInteger.ZERO;
    }

    public void setAll() {
        bits = mask(bitSize);
    }

    /**
     * @return ceil(bitSize / 8) bytes, most significant first, unused top bits 0.
     */
    public byte[] toByteArray() {
        // BigInteger may add a leading sign byte or give fewer bytes than the width. Copying the
        // low bytes right-aligned drops the first and zero-pads the second, e.g. 255 at width 8
        // gives raw {0, -1} and result {-1}.
        final byte[] raw = bits.toByteArray();
        final byte[] result = new byte[(bitSize + 7) / 8];
        final int count = Math.min(raw.length, result.length);
        System.arraycopy(raw, raw.length - count, result, result.length - count, count);
        return result;
    }

    /**
     * Signed reading subtracts 2^bitSize when the top bit is set, e.g. 1111 at width 4 gives -1;
     * unsigned gives 15.
     */
    public BigInteger bigIntegerValue(final boolean signed) {
        return signed && bits.testBit(bitSize - 1) ? bits.subtract(BigInteger.ONE.shiftLeft(bitSize)) : bits;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BitVector)) {
            return false;
        }
        final BitVector other = (BitVector) obj;
        // Width is part of equality, so 1 at width 1 differs from 1 at width 8.
        return bitSize == other.bitSize && bits.equals(other.bits);
    }

    @Override
    public int hashCode() {
        return 31 * bitSize + bits.hashCode();
    }

    @Override
    public String toString() {
        // Padding to full width works because bits is never negative and never wider than bitSize.
        final String digits = bits.toString(2);
        return "0".repeat(bitSize - digits.length()) + digits;
    }
}
