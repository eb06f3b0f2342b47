package ru.galrivex.castle.ast;

import java.util.Set;

import ru.galrivex.fortress.expression.NodeVariable;

/**
 * Interface of the constructs that read and write variables.
 */
public interface UseDef {

    /**
     * Returns the variables read.
     *
     * @return Variables read, in first-use order.
     */
    Set<NodeVariable> getUses();

    /**
     * Returns the variables written.
     *
     * @return Variables written.
     */
    Set<NodeVariable> getDefines();
}
