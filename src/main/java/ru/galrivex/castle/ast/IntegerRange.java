package ru.galrivex.castle.ast;

import java.math.BigInteger;

import ru.galrivex.fortress.util.InvariantChecks;

/**
 * Range with constant integer bounds.
 */
public final class IntegerRange {

    /** The low bound. */
    private final BigInteger low;

    /** The high bound. */
    private final BigInteger high;

    /**
     * Constructor.
     *
     * @param low  The low bound.
     * @param high The high bound.
     */
    public IntegerRange(final BigInteger low, final BigInteger high) {
        // No order is checked between the bounds, so low may exceed high.
        InvariantChecks.checkNotNull(low);
        InvariantChecks.checkNotNull(high);

        this.low = low;
        this.high = high;
    }
}
