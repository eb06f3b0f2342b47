/*
 * Holds the assertion conditions of a process in the order they were given.
 */
package ru.galrivex.retrascope.result.assertion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.galrivex.fortress.expression.Node;

/**
 * The assertions of a process: conditions that must hold.
 */
public final class AssertionGroup {
    private final List<Node> assertions;

    public AssertionGroup(Collection<Node> assertions) {
        // Copies the caller's collection, so later changes to it do not reach the group; a null
        // collection throws NullPointerException.
        this.assertions = new ArrayList<Node>(assertions);
    }

    public Iterable<Node> getAssertions() {
        return assertions;
    }
}
