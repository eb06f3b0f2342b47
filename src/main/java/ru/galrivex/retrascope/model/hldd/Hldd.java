package ru.galrivex.retrascope.model.hldd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * The decision diagram of one variable: the conditions of the process decide which assigned
 * expression (terminal node) the variable gets.
 */
public final class Hldd {
    private final NodeVariable variable;
    private final boolean immediateAssignment;
    private final HlddNode root;

    /**
     * @param immediateAssignment <code>true</code> if the variable takes the value at once,
     *        <code>false</code> if in the next step
     */
    public Hldd(NodeVariable variable, boolean immediateAssignment, HlddNode root) {
        InvariantChecks.checkNotNull(variable);
        InvariantChecks.checkNotNull(root);
        this.variable = variable;
        this.immediateAssignment = immediateAssignment;
        this.root = root;
    }

    public NodeVariable getVariable() {
        return variable;
    }

    public boolean isImmediateAssignment() {
        return immediateAssignment;
    }

    public HlddNode getRoot() {
        return root;
    }

    /**
     * @return the terminal nodes, depth-first from the first value edge on
     */
    public Collection<HlddNode> getTerminalNodes() {
        // A fresh list on each call, in depth-first order.
        List<HlddNode> terminals = new ArrayList<HlddNode>();
        addTerminals(root, terminals);
        return terminals;
    }

    private static void addTerminals(HlddNode node, List<HlddNode> terminals) {
        // There is no return here because terminal nodes have no children, so the loop below does
        // nothing for them.
        if (node.getType() == HlddNode.Type.TERMINAL) {
            terminals.add(node);
        }
        // Recursion passes through value edges, which are never terminals; its depth grows with
        // the height of the diagram.
        for (HlddNode child : node.getChildren()) {
            addTerminals(child, terminals);
        }
    }
}
