package ru.galrivex.retrascope.engine.basis;

import java.util.Collection;
import java.util.Set;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.expression.Node;

/**
 * A model that a {@link Simulator} can run: its variables by kind, their types, initial values and
 * invariants.
 */
public interface SimulatedModel {
    /**
     * Input names may come with repeats. Memory keys collapse them while keeping first-seen order.
     */
    Collection<String> getInputNames();

    Set<String> getRegisterNames();

    Set<String> getOutputNames();

    DataType getDataType(String name);

    /**
     * @return the invariant of the variable or {@code null} if there is none
     */
    Node getInvariant(String name);

    /**
     * @return the initial value of the variable or {@code null} if there is none
     */
    Node getInitValue(String name);
}
