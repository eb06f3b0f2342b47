package ru.galrivex.retrascope.model.basis;

import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeVariable;

/**
 * An ordered list of {@link Assignment}s.
 */
public interface AssignmentContainer {

    /**
     * The container keeps assignments in order, so a new one goes after those already present.
     */
    void addAssignment(Assignment assignment);

    void addAssignments(List<Assignment> assignments);

    List<Assignment> getAssignments();

    void removeAssignments();

    /**
     * @return <code>true</code> if the assignments take effect together (signal assignments)
     */
    boolean isConcurrent();

    /**
     * Renames targets and substitutes used variables by the bindings (variable name to node).
     */
    void apply(Map<String, Node> bindings);

    /**
     * The result is a set, so a variable used by several assignments appears only once.
     */
    Set<NodeVariable> getUses();

    Set<NodeVariable> getDefines();
}
