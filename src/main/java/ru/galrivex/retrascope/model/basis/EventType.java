package ru.galrivex.retrascope.model.basis;

/**
 * The edge of an {@link Event}.
 */
public enum EventType {
    POSITIVE_EDGE,
    NEGATIVE_EDGE,
    /**
     * Agrees with both POSITIVE_EDGE and NEGATIVE_EDGE when lists are checked for compatibility.
     */
    ANY_EDGE
}
