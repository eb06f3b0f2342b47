/*
 * Holds the input and output ports of a module as two lists, copied at construction and kept in
 * their given order.
 */
package ru.galrivex.retrascope.result.cfginterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.galrivex.fortress.expression.NodeVariable;

/**
 * The ports of a module, in declaration order.
 */
public final class CfgSignalInterface {
    private final List<NodeVariable> inputs;
    private final List<NodeVariable> outputs;

    public CfgSignalInterface(Collection<NodeVariable> inputs, Collection<NodeVariable> outputs) {
        this.inputs = new ArrayList<NodeVariable>(inputs);
        this.outputs = new ArrayList<NodeVariable>(outputs);
    }

    /**
     * Returns the internal list, not a copy, so callers can change the ports that others see.
     */
    public Collection<NodeVariable> getInputs() {
        return inputs;
    }

    public Collection<NodeVariable> getOutputs() {
        return outputs;
    }
}
