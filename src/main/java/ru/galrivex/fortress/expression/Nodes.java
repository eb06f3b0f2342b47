/*
 * Static factories for select and bit-vector extract operation nodes.
 */
package ru.galrivex.fortress.expression;

public final class Nodes {
    private Nodes() {}

    public static NodeOperation select(final Node array, final Node key) {
        return new NodeOperation(StandardOperation.SELECT, array, key);
    }

    /**
     * Operands go high, low, source, which the infix printer shows as source[high:low].
     */
    public static NodeOperation bvextract(final Node high, final Node low, final Node source) {
        return new NodeOperation(StandardOperation.BVEXTRACT, high, low, source);
    }
}
