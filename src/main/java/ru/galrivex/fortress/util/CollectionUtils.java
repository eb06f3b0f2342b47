package ru.galrivex.fortress.util;

import java.util.Collections;
import java.util.Set;

public final class CollectionUtils {
    private CollectionUtils() {}

    /**
     * Tells whether the two sets share an element. The sets are left unchanged.
     */
    public static <E> boolean areIntersectedSets(final Set<E> first, final Set<E> second) {
        InvariantChecks.checkNotNull(first);
        InvariantChecks.checkNotNull(second);
        // An empty set never intersects another set.
        return !Collections.disjoint(first, second);
    }
}
