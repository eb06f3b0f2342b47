package ru.galrivex.retrascope.model.cfg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeBinding;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.transformer.Transformer;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.model.basis.Assignment;
import ru.galrivex.retrascope.model.basis.Range;
import ru.galrivex.retrascope.model.basis.RangedVariable;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.model.basis.StatementType;
import ru.galrivex.retrascope.util.LogMessage;
import ru.galrivex.retrascope.util.NodeUtils;
import ru.galrivex.retrascope.util.SolverUtils;
import ru.galrivex.retrascope.util.TransformerUtils;

/**
 * Utilities on CFG statements: control flow and conditions over basic blocks.
 */
public final class CfgUtils {

    private CfgUtils() {
    }

    /**
     * Returns the control-flow successors of a statement, in order:
     * <ul>
     * <li>a switch: its cases;</li>
     * <li>a process, a case or a loop: its first child;</li>
     * <li>any other statement, and an empty case or loop: the statement that follows it, where the
     * end of a case body or a loop body continues after the switch or the loop;</li>
     * <li>a module, an empty process and the last statement of a process: none.</li>
     * </ul>
     * For example, <code>if c then a; end if; b;</code> gives switch to [TRUE case, FALSE case],
     * TRUE case to [a], a to [b] and FALSE case to [b]. The graph has no cycles.
     */
    public static List<Statement> getSuccessors(CfgStatement statement) {
        InvariantChecks.checkNotNull(statement);
        // Modules have no successors, even with children.
        if (statement.isType(StatementType.MODULE)) {
            return Collections.emptyList();
        }

        List<Statement> children = new ArrayList<Statement>();
        for (int i = 0; i < statement.getStatementNum(); i++) {
            children.add(statement.getStatement(i));
        }
        // A switch with cases branches to all of them; an empty switch goes on after itself like
        // any other statement.
        if (statement.isType(CfgStatementType.SWITCH) && !children.isEmpty()) {
            return children;
        }
        // A process, case, loop or other container enters its first child only.
        if (!children.isEmpty()) {
            return Collections.singletonList(children.get(0));
        }
        // An empty process ends the flow; any other childless statement continues after itself.
        return statement.isType(StatementType.PROCESS) ? Collections.<Statement>emptyList() : getFollowers(statement);
    }

    /**
     * Climbs the parents until one has a next sibling. The end of a case continues after its
     * switch and the end of a loop body after the loop, so no edge leads back and the graph stays
     * acyclic.
     */
    private static List<Statement> getFollowers(CfgStatement statement) {
        CfgStatement parent = statement.getParent();
        if (parent == null) {
            return Collections.emptyList();
        }

        int index = parent.indexOf(statement);
        // Siblings under a switch are alternative cases, not a sequence, so one case never falls
        // through to the next.
        if (!parent.isType(CfgStatementType.SWITCH) && index + 1 < parent.getStatementNum()) {
            return Collections.singletonList(parent.getStatement(index + 1));
        }
        // The last statement of a process has no follower; anywhere else, go on after the parent.
        return parent.isType(StatementType.PROCESS) ? Collections.<Statement>emptyList() : getFollowers(parent);
    }

    /**
     * Returns the weakest precondition of a block: the condition on the state before the block
     * under which the state after it satisfies the postcondition. The assigned values are
     * substituted for the targets, from the last assignment back, or all at once for a concurrent
     * block. Assignments to a slice of a variable are not taken into account.
     */
    public static Node getWeakestPreCondition(Node post, CfgBlockStatement block) {
        InvariantChecks.checkNotNull(post);
        // Reversed so substitution runs from the last assignment back: for a := b; b := 1 and post
        // a > 0, substituting b := 1 leaves a > 0, then a := b gives b > 0.
        List<Assignment> assignments = new ArrayList<Assignment>(block.getAssignments());
        Collections.reverse(assignments);

        if (block.isConcurrent()) {
            // The last assignment to a variable wins, and substituteAllBindings keeps the first binding.
            List<NodeBinding.BoundVariable> bindings = new ArrayList<NodeBinding.BoundVariable>();
            for (Assignment assignment : assignments) {
                // A slice target such as r(3) would need a partial substitution, so it leaves the
                // postcondition unchanged.
                if (!assignment.getTarget().isRanged()) {
                    bindings.add(NodeBinding.bindVariable(assignment.getTarget().getVariable(), assignment.getValue()));
                }
            }
            // All bindings apply at once, so a value that mentions an assigned variable still
            // means that variable's value before the block.
            return Transformer.substituteAllBindings(new NodeBinding(post, bindings));
        }

        Node result = post;
        for (Assignment assignment : assignments) {
            if (!assignment.getTarget().isRanged()) {
                result = Transformer.substitute(result, assignment.getTarget().getVariableName(), assignment.getValue());
            }
        }
        return result;
    }

    /**
     * Returns a condition that is satisfiable iff some state satisfying the precondition leads
     * through the block to a state satisfying the postcondition: <code>pre && wp(post)</code>.
     */
    public static Node getStrongestPostCondition(Node pre, Node post, CfgBlockStatement block) {
        InvariantChecks.checkNotNull(pre);
        return Node.AND(pre, getWeakestPreCondition(post, block));
    }

    /**
     * Returns what is known of the state after the block whatever the state before it: the
     * conjunction of <code>x == value</code> for each assigned variable whose final value does not
     * depend on variables the block assigns (TRUE if there is none). Slice targets are skipped.
     * For example, <code>a := 1; b := a; c := c + 1</code> gives <code>a == 1 && b == 1</code>.
     */
    public static Node getPostCondition(CfgBlockStatement block) {
        // Insertion order keeps the equations in the order the variables were first assigned; a
        // later assignment replaces the value but keeps the position.
        Map<NodeVariable, Node> values = new LinkedHashMap<NodeVariable, Node>();
        for (Assignment assignment : block.getAssignments()) {
            Node value = assignment.getValue();
            // In a sequential block, earlier values are substituted into later ones, so b := a
            // after a := 1 is recorded as b == 1. A concurrent block reads the old values, so
            // nothing is substituted.
            if (!block.isConcurrent()) {
                for (Map.Entry<NodeVariable, Node> entry : values.entrySet()) {
                    value = Transformer.substitute(value, entry.getKey().getName(), entry.getValue());
                }
            }
            // A slice target's value is not recorded, so later reads of that variable are not
            // replaced.
            if (!assignment.getTarget().isRanged()) {
                values.put(assignment.getTarget().getVariable(), value);
            }
        }

        List<Node> equations = new ArrayList<Node>();
        for (Map.Entry<NodeVariable, Node> entry : values.entrySet()) {
            // A value still mentioning an assigned variable, such as c + 1 for c := c + 1, refers
            // to the old state and fixes nothing about the new one.
            if (Collections.disjoint(ExprUtils.getVariables(entry.getValue()), block.getDefines())) {
                equations.add(new NodeOperation(StandardOperation.EQ, entry.getKey(), entry.getValue()));
            }
        }
        return NodeUtils.getConjunction(equations);
    }

    /**
     * Returns the statements a loop runs, in order: a copy of its body for each counter value that
     * meets the loop's condition, with the value in place of the counter. A switch without events
     * whose condition is then constant is decided: the copy keeps the body of the case it takes.
     * Loops nested in the body are copied, not unrolled. For example,
     * <code>for i in 3 downto 1 loop r(i) <= r(i - 1)</code> gives <code>r(3) <= r(2)</code>,
     * <code>r(2) <= r(1)</code> and <code>r(1) <= r(0)</code>.
     *
     * @throws RetrascopeRuntimeException - if the counter's bounds are not constant
     */
    public static List<Statement> unrollLoop(CfgLoopStatement loop) {
        // The init target is the counter; its name is what each substitution replaces.
        String counter = loop.getInit().getTarget().getVariableName();
        // Standardized so that a constant start value is a NodeValue for the check below.
        Node value = TransformerUtils.standardize(loop.getInit().getValue());
        List<Statement> statements = new ArrayList<Statement>();

        // Ends only when the condition folds to a constant other than TRUE; there is no bound on
        // the number of passes.
        while (true) {
            Node condition = substitute(loop.getCondition(), counter, value);
            // The counter value and the condition must both fold to constants on every pass,
            // checked before the body is copied for that value.
            if (!(value instanceof NodeValue && condition instanceof NodeValue)) {
                throw RetrascopeRuntimeException.makeException(LogMessage.UNSUPPORTED_TYPE, loop.getType());
            }
            // The counter value that fails the condition gets no copy of the body.
            if (!condition.equals(SolverUtils.TRUE)) {
                return statements;
            }
            statements.addAll(substituteChildren(loop, counter, value));
            // The increment is evaluated with the current counter value, so i - 1 with i = 3 gives
            // 2.
            value = substitute(loop.getIncrement().getValue(), counter, value);
        }
    }

    /**
     * Standardizing after each substitution folds constants, so r(i - 1) with i = 3 becomes r(2)
     * and a decided condition becomes a NodeValue.
     */
    private static Node substitute(Node expression, String name, Node value) {
        return TransformerUtils.standardize(Transformer.substitute(expression, name, value));
    }

    /**
     * A null range, meaning the whole variable, stays null.
     */
    private static Range substitute(Range range, String name, Node value) {
        return range == null ? null
                : new Range(substitute(range.getYoung(), name, value), substitute(range.getOld(), name, value));
    }

    private static Assignment substitute(Assignment assignment, String name, Node value) {
        RangedVariable target = assignment.getTarget();
        return new Assignment(new RangedVariable(target.getVariable(), substitute(target.getRange(), name, value)),
                substitute(assignment.getValue(), name, value));
    }

    /**
     * A child may yield no statements or several, since a decided switch expands to the body of
     * one case, so the results are flattened.
     */
    private static List<Statement> substituteChildren(Statement statement, String name, Node value) {
        List<Statement> copies = new ArrayList<Statement>();
        for (int i = 0; i < statement.getStatementNum(); i++) {
            copies.addAll(substitute(statement.getStatement(i), name, value));
        }
        return copies;
    }

    /**
     * Returns a copy of the statement with the value in place of the variable or, for a switch
     * without events whose condition becomes constant, the copies of the body of the case it takes
     * (none if it takes none). Waits and asserts are copied as they are.
     */
    private static List<Statement> substitute(Statement statement, String name, Node value) {
        CfgSequentialStatement copy;
        if (statement instanceof CfgBlockStatement) {
            List<Assignment> assignments = new LinkedList<Assignment>();
            for (Assignment assignment : ((CfgBlockStatement) statement).getAssignments()) {
                assignments.add(substitute(assignment, name, value));
            }
            return Collections.singletonList(
                    new CfgBlockStatement(assignments, ((CfgBlockStatement) statement).isConcurrent()));
        } else if (statement instanceof CfgSwitchStatement) {
            CfgSwitchStatement switchStatement = (CfgSwitchStatement) statement;
            // A null condition, for a switch on events only, stays null.
            Node condition = switchStatement.getCondition() == null ? null
                    : substitute(switchStatement.getCondition(), name, value);
            // Only a switch without events is decided; a switch with events is kept, with its
            // condition substituted.
            if (condition instanceof NodeValue && !switchStatement.hasEvents()) {
                return getTakenCase(switchStatement, (NodeValue) condition, name, value);
            }
            copy = switchStatement.hasEvents()
                    ? new CfgSwitchStatement(switchStatement.getEventList().iterator().next(), condition)
                    : new CfgSwitchStatement(condition);
            ((CfgSwitchStatement) copy).getEventList().addEvents(switchStatement.getEventList());
        } else if (statement instanceof CfgCaseStatement) {
            CfgCaseStatement caseStatement = (CfgCaseStatement) statement;
            // Case values are not substituted.
            copy = caseStatement.isDefault()
                    ? new CfgCaseStatement(true) : new CfgCaseStatement(caseStatement.getValues());
        } else if (statement instanceof CfgLoopStatement) {
            CfgLoopStatement loop = (CfgLoopStatement) statement;
            // A nested loop is copied with the counter substituted in its condition, init and
            // increment, not unrolled.
            copy = new CfgLoopStatement(loop.getLoopType(), substitute(loop.getCondition(), name, value),
                    substitute(loop.getInit(), name, value), substitute(loop.getIncrement(), name, value));
        } else {
            // Waits, asserts and any other statement are deep copies that the substitution does
            // not change.
            return Collections.singletonList(((CfgStatement) statement).deepCopy());
        }
        for (Statement child : substituteChildren(statement, name, value)) {
            copy.add(child);
        }
        return Collections.singletonList(copy);
    }

    /**
     * Children of a switch must be CfgCaseStatements. The first case listing the value wins, even
     * when a default comes before it; otherwise the default is taken, the last one if there are
     * several.
     */
    private static List<Statement> getTakenCase(CfgSwitchStatement switchStatement, NodeValue condition,
            String name, Node value) {
        CfgCaseStatement taken = null;
        for (int i = 0; i < switchStatement.getStatementNum(); i++) {
            CfgCaseStatement caseStatement = (CfgCaseStatement) switchStatement.getStatement(i);
            if (caseStatement.getValues().contains(condition)) {
                return substituteChildren(caseStatement, name, value);
            } else if (caseStatement.isDefault()) {
                taken = caseStatement;
            }
        }
        // With no matching case and no default, the switch yields nothing.
        return taken == null ? Collections.<Statement>emptyList() : substituteChildren(taken, name, value);
    }
}
