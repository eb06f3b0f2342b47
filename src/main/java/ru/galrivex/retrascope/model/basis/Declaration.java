package ru.galrivex.retrascope.model.basis;

/**
 * A variable declaration with an optional range invariant.
 */
public interface Declaration {

    /**
     * The invariant is optional, so check this before calling getInvariant.
     */
    boolean containsInvariant();

    /**
     * @return the range of values: young is the minimum, old the maximum
     */
    Range getInvariant();
}
