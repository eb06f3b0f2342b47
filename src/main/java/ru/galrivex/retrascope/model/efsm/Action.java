package ru.galrivex.retrascope.model.efsm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.Assignment;
import ru.galrivex.retrascope.model.cfg.CfgBlockStatement;

/**
 * The action of a guarded action: assignments executed one after another.
 */
public final class Action {
    private final List<Assignment> assignments;

    public Action(List<Assignment> assignments) {
        InvariantChecks.checkNotNull(assignments);
        // Copied and wrapped, so later changes to the caller's list do not reach the action; the
        // Assignment objects themselves are shared.
        this.assignments = Collections.unmodifiableList(new ArrayList<Assignment>(assignments));
    }

    public List<Assignment> getAssignments() {
        return assignments;
    }

    /**
     * @return the variables the action assigns
     */
    public Set<NodeVariable> getDefines() {
        // Goes through a fresh block to use the block's own definition of the assigned variables.
        return toBlock().getDefines();
    }

    /**
     * @return a new sequential block of new assignments, so changes to it do not reach the action
     */
    public CfgBlockStatement toBlock() {
        List<Assignment> copies = new ArrayList<Assignment>(assignments.size());
        for (Assignment assignment : assignments) {
            copies.add(new Assignment(assignment.getTarget(), assignment.getValue()));
        }
        // Always sequential, since the action's assignments run one after another.
        return new CfgBlockStatement(copies, false);
    }

    /**
     * @return the label of the action: its assignments, one a line
     */
    public String getId() {
        return StringUtils.join(assignments, "\n");
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when the assignments are equal and in the same order; the order matters because
        // they run in sequence.
        return this == obj || obj instanceof Action && assignments.equals(((Action) obj).assignments);
    }

    @Override
    public int hashCode() {
        return assignments.hashCode();
    }

    @Override
    public String toString() {
        return StringUtils.join(assignments, "; ");
    }
}
