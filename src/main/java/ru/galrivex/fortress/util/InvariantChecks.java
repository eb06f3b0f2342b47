/*
 * Argument guards that throw IllegalArgumentException with a fixed message when a check fails,
 * used by constructors and factories in both packages.
 */
package ru.galrivex.fortress.util;

/**
 * Argument checks that throw {@link IllegalArgumentException}.
 */
public final class InvariantChecks {
    private InvariantChecks() {}

    public static <T> void checkNotNull(final T o) {
        if (o == null) {
            throw new IllegalArgumentException("Argument is null");
        }
    }

    public static void checkTrue(final boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("Condition is false");
        }
    }
}
