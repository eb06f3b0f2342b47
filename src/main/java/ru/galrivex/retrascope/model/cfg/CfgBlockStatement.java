package ru.galrivex.retrascope.model.cfg;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.printer.ExprTreePrinter;
import ru.galrivex.fortress.transformer.Transformer;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.model.basis.Assignment;
import ru.galrivex.retrascope.model.basis.AssignmentContainer;
import ru.galrivex.retrascope.model.basis.RangedVariable;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.util.LogMessage;

/**
 * An atomic statement of CFG called a basic block. It consists of an assignment list.
 *
 */
public final class CfgBlockStatement extends CfgAtomicStatement implements AssignmentContainer {

    /* Assignments of the block statement. */
    private final List<Assignment> assignments;
    /* The flag determines whether assignments are concurrent. */
    private boolean concurrent;

    /**
     * Generate empty {@link CfgBlockStatement}.
     *
     * @param concurrent - the flag determines assignments to be concurrent
     */
    public CfgBlockStatement(boolean concurrent) {
        // The list starts out empty and mutable, so assignments can be added later with
        // addAssignment.
        assignments = new LinkedList<Assignment>();
        this.concurrent = concurrent;
    }

    /**
     * Generates {@link CfgBlockStatement} from an assignment list.
     *
     * @param assignments - an assignment list
     * @param concurrent  - the flag determines the assignment to be concurrent or not
     * @throws IllegalArgumentException - if a list is <code>null</code>
     */
    public CfgBlockStatement(List<Assignment> assignments, boolean concurrent) {
        InvariantChecks.checkNotNull(assignments);
        // The caller's list is stored as given, without a copy. Later changes through either
        // reference affect both the caller and this block.
        this.assignments = assignments;
        this.concurrent = concurrent;
    }

    /**
     * Generates {@link CfgBlockStatement} by assignment.
     *
     * @param assignment - an assignment instance
     * @param concurrent - the flag determines the assignment to be concurrent or not
     * @throws IllegalArgumentException the assignment is <code>null</code>
     */
    public CfgBlockStatement(Assignment assignment, boolean concurrent) {
        InvariantChecks.checkNotNull(assignment);
        assignments = new LinkedList<Assignment>();
        assignments.add(assignment);
        this.concurrent = concurrent;
    }

    /**
     * Generates {@link CfgBlockStatement} from an assignment list. Assignments of the block
     * will not be concurrent.
     *
     * @param assignments - an assignment list
     * @throws IllegalArgumentException - if the list is <code>null</code>
     */
    public CfgBlockStatement(List<Assignment> assignments) {
        this(assignments, false);
    }

    /**
     * Generate {@link CfgBlockStatement} by an assignment. Assignment of the block statement
     * will not be concurrent.
     *
     * @param assign an assignment instance
     * @throws IllegalArgumentException - the assignment is <code>null</code>
     */
    private CfgBlockStatement(Assignment assign) {
        this(assign, false);
    }

    /**
     * Generate {@link CfgBlockStatement} by target variable and value expression.
     *
     * @param target   - an assignment target variable
     * @param value    - an assignment value expression
     */
    public CfgBlockStatement(RangedVariable target, Node value) {
        this(new Assignment(target, value));
    }

    /**
     * Generate {@link CfgBlockStatement} by target variable and value expression.
     *
     * @param target   - an assignment target variable
     * @param value    - an assignment value expression
     */
    public CfgBlockStatement(NodeVariable target, Node value) {
        this(new Assignment(target, value));
    }

    /**
     * Generates {@link CfgBlockStatement} by a copy.
     *
     * @param blockStatement - basic block statement
     */
    private CfgBlockStatement(CfgBlockStatement blockStatement) {
        super(blockStatement);
        concurrent = blockStatement.isConcurrent();
        // The copy gets its own list of its own Assignment objects, so apply() on either block
        // leaves the other unchanged.
        assignments = new LinkedList<Assignment>();
        for (Assignment assignment : blockStatement.getAssignments()) {
            assignments.add(new Assignment(assignment.getTarget(), assignment.getValue()));
        }
    }

    @Override
    public CfgStatementType getType() {
        return CfgStatementType.BASIC_BLOCK;
    }

    @Override
    public Statement deepCopy() {
        return new CfgBlockStatement(this);
    }

    /**
     * Adds an assignment to the block statement.
     *
     * @param stmt  - an assignment statement
     * @throws IllegalArgumentException - if the assignment is <code>null</code>
     */
    @Override
    public void addAssignment(Assignment stmt) {
        InvariantChecks.checkNotNull(stmt);
        assignments.add(stmt);
    }

    /**
     * Adds assignments to the block statement.
     *
     * @param statements - statement list
     * @throws IllegalArgumentException - if the list is <code>null</code>
     */
    @Override
    public void addAssignments(List<Assignment> statements) {
        InvariantChecks.checkNotNull(statements);
        assignments.addAll(statements);
    }

    /**
     * Returns assignments of the block statement.
     *
     * @return the assignment list
     */
    @Override
    public List<Assignment> getAssignments() {
        // This returns the live list. Changing it changes the block, and it affects equals and
        // hashCode.
        return assignments;
    }

    /* Removes all statements from the block statement. */
    @Override
    public void removeAssignments() {
        assignments.clear();
    }

    /* Answers whether assignments are concurrent or not. */
    @Override
    public boolean isConcurrent() {
        return concurrent;
    }

    /* Sets the assignments to be concurrent. */
    public void setConcurrent() {
        // The flag can only be switched on. No method in this class turns it back off.
        this.concurrent = true;
    }

    /* Applies binding to the block statement. */
    @Override
    public void apply(Map<String, Node> bindings) {
        // Each assignment is updated in place. If it has a binding, its target is renamed, and
        // then every bound variable used in its value is substituted. For example, with bindings
        // {a -> b, x -> 5}, "a = x + 1" becomes "b = 5 + 1".
        for (Assignment stmt : assignments) {
            RangedVariable rangedVariable = stmt.getTarget();
            String name = rangedVariable.getVariableName();

            if (bindings.containsKey(name)) {
                Node binding = bindings.get(name);
                // A target binding must be a variable node. The exception is thrown partway
                // through the loop, so assignments earlier in the list stay rewritten.
                if (bindings.get(name).getKind() != Node.Kind.VARIABLE) {
                    throw RetrascopeRuntimeException.makeException(
                            LogMessage.WRONG_TYPE, binding.getKind()
                    );
                }

                stmt.setVariable(new RangedVariable((NodeVariable) binding));
            }

            // Used names are read from the assignment itself, and the value is substituted once
            // for each bound name.
            Set<String> usedVarNames = stmt.getUsedVariableNames();

            for (String usedVarName : usedVarNames) {
                if (bindings.containsKey(usedVarName)) {
                    stmt.setValue(Transformer.substitute(
                            stmt.getValue(),
                            usedVarName,
                            bindings.get(usedVarName)
                    ));
                }
            }
        }
    }

    @Override
    public String getDescription(ExprTreePrinter printer) {
        StringBuilder buffer = new StringBuilder();
        Iterator<Assignment> iterator = assignments.iterator();

        while (iterator.hasNext()) {
            Assignment stmt = iterator.next();
            // The separator depends on the concurrent flag. Assignments are joined with '\n' and
            // there is no trailing newline. An empty block gives "".
            buffer.append(stmt.getSeparatedDescription(printer, stmt.getSeparator(printer, isConcurrent())));
            if (iterator.hasNext()) {
                buffer.append('\n');
            }
        }

        return buffer.toString();
    }

    @Override
    public Set<NodeVariable> getUses() {
        // The result is the union of uses across assignments, in first-seen order, with each
        // variable listed once. defines is built the same way.
        Set<NodeVariable> uses = new LinkedHashSet<NodeVariable>();
        for (Assignment assignment : assignments) {
            Collection<NodeVariable> assignmentUses = assignment.getUses();
            for (NodeVariable assignmentUse : assignmentUses) {
                if (!uses.contains(assignmentUse)) {
                    uses.add(assignmentUse);
                }
            }
        }
        return uses;
    }

    @Override
    public Set<NodeVariable> getDefines() {
        Set<NodeVariable> defines = new LinkedHashSet<NodeVariable>();
        for (Assignment assignment : assignments) {
            Collection<NodeVariable> assignmentDefines = assignment.getDefines();
            for (NodeVariable assignmentDefine : assignmentDefines) {
                if (!defines.contains(assignmentDefine)) {
                    defines.add(assignmentDefine);
                }
            }
        }
        return defines;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) { return true; }
        if (object == null || getClass() != object.getClass()) { return false; }
        if (!super.equals(object)) { return false; }

        CfgBlockStatement that = (CfgBlockStatement) object;

        // Assignments are compared as a list, so the same assignments in a different order make
        // the blocks unequal.
        return isConcurrent() == that.isConcurrent()
                && getAssignments().equals(that.getAssignments());
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + getAssignments().hashCode();
        result = 31 * result + (isConcurrent() ? 1 : 0);
        return result;
    }
}
