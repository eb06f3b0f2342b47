package ru.galrivex.retrascope.model.hldd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * A node of an {@link Hldd}. A condition node holds its guard and, as children, its value edges;
 * a value edge holds the guard values that select it (none for a default case) and one child;
 * a terminal node holds the variable and the expression assigned to it.
 */
public final class HlddNode {
    public enum Type {
        CONDITION,
        VALUE,
        TERMINAL
    }

    private final Type type;
    /**
     * For a condition, one guard. For a value edge, its guard values, possibly none. For a
     * terminal, the variable, then its value.
     */
    private final List<Node> expressions;
    private final boolean isDefault;
    private final List<HlddNode> children = new ArrayList<HlddNode>();
    /**
     * Set only for value edges, by addEdge; null for condition and terminal nodes.
     */
    private HlddNode parent;

    private HlddNode(Type type, List<Node> expressions, boolean isDefault) {
        this.type = type;
        this.expressions = expressions;
        this.isDefault = isDefault;
    }

    public static HlddNode newCondition(Node guard) {
        // A single-element immutable list, so the guard of a condition cannot be replaced.
        return new HlddNode(Type.CONDITION, Collections.singletonList(guard), false);
    }

    public static HlddNode newTerminal(NodeVariable variable, Node value) {
        // A fixed-size list with the variable at index 0 and the value at index 1, as toString
        // expects.
        return new HlddNode(Type.TERMINAL, Arrays.asList(variable, value), false);
    }

    /**
     * Adds a value edge leading to the child node to this condition node.
     *
     * @param values the guard values selecting the edge (none for a default case)
     */
    public void addEdge(Collection<? extends Node> values, boolean isDefault, HlddNode child) {
        InvariantChecks.checkTrue(type == Type.CONDITION);
        // The values are copied, so the caller's collection may change afterwards. A value edge
        // always gets exactly one child.
        HlddNode edge = new HlddNode(Type.VALUE, new ArrayList<Node>(values), isDefault);
        edge.parent = this;
        edge.children.add(child);
        children.add(edge);
    }

    public Type getType() {
        return type;
    }

    /**
     * @return the guard of a condition node, or the guard value of a value edge
     */
    public Node getOnlyExpression() {
        // Fails for terminals, which hold two expressions, and for value edges with other than one
        // value, including a default edge with none.
        InvariantChecks.checkTrue(expressions.size() == 1);
        return expressions.get(0);
    }

    /**
     * @return the guard values of a value edge, or the variable and its value for a terminal node
     */
    public List<Node> getExpressions() {
        return expressions;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * @return the condition node of a value edge
     */
    public HlddNode getParent() {
        return parent;
    }

    public List<HlddNode> getChildren() {
        return children;
    }

    /**
     * E.g. "(EQ RST 1) {[true]: 0, default: (ADD CNT 1)}"; two nodes with the same text choose the
     * same values under the same conditions.
     */
    @Override
    public String toString() {
        switch (type) {
            case TERMINAL:
                // Prints only the assigned value, not the variable.
                return expressions.get(1).toString();
            case VALUE:
                return (isDefault ? "default" : expressions.toString()) + ": " + children.get(0);
            default:
                StringBuilder builder = new StringBuilder(expressions.get(0).toString()).append(" {");
                for (int i = 0; i < children.size(); i++) {
                    builder.append(i == 0 ? "" : ", ").append(children.get(i));
                }
                return builder.append("}").toString();
        }
    }
}
