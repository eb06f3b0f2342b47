package ru.galrivex.fortress.util;

import java.util.Set;

public final class CollectionUtils {
    private CollectionUtils() {}

    /**
     * Tells whether the two sets share an element. The sets are left unchanged.
     */
    public static <E> boolean areIntersectedSets(final Set<E> first, final Set<E> second) {
        InvariantChecks.checkNotNull(first);
        InvariantChecks.checkNotNull(second);
        final Set<E> smaller = first.size() <= second.size() ? first : second;
        final Set<E> larger = smaller == first ? second : first;
        for (final E e : smaller) {
            if (larger.contains(e)) {
                return true;
            }
        }
        return false;
    }
}
