package ru.galrivex.retrascope.result.assertion;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.galrivex.fortress.expression.NodeVariable;

/**
 * The assertions of a module: its clock and a group of assertions per process.
 */
public final class AssertionContainer {
    private final NodeVariable clock;
    private final Map<String, AssertionGroup> groupMap;

    /**
     * @param clock the clock of the module, or {@code null}
     * @param groupMap the assertions of each process, keyed by the process id
     */
    public AssertionContainer(NodeVariable clock, Map<String, AssertionGroup> groupMap) {
        this.clock = clock;
        // Copies the map into a LinkedHashMap, so the argument's iteration order is kept and later
        // changes to the argument are not seen here.
        this.groupMap = new LinkedHashMap<String, AssertionGroup>(groupMap);
    }

    public NodeVariable getClock() {
        return clock;
    }

    /**
     * Returns the inner map, not a copy, so changes made through it change this container.
     */
    public Map<String, AssertionGroup> getGroupMap() {
        return groupMap;
    }
}
