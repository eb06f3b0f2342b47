package ru.galrivex.retrascope.model.cfg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeBinding;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.transformer.Transformer;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.Assignment;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.model.basis.StatementType;
import ru.galrivex.retrascope.util.NodeUtils;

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
        if (statement.isType(StatementType.MODULE)) {
            return Collections.emptyList();
        }

        List<Statement> children = new ArrayList<Statement>();
        for (int i = 0; i < statement.getStatementNum(); i++) {
            children.add(statement.getStatement(i));
        }
        if (statement.isType(CfgStatementType.SWITCH) && !children.isEmpty()) {
            return children;
        }
        if (!children.isEmpty()) {
            return Collections.singletonList(children.get(0));
        }
        return statement.isType(StatementType.PROCESS) ? Collections.<Statement>emptyList() : getFollowers(statement);
    }

    private static List<Statement> getFollowers(CfgStatement statement) {
        CfgStatement parent = statement.getParent();
        if (parent == null) {
            return Collections.emptyList();
        }

        int index = parent.indexOf(statement);
        if (!parent.isType(CfgStatementType.SWITCH) && index + 1 < parent.getStatementNum()) {
            return Collections.singletonList(parent.getStatement(index + 1));
        }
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
        List<Assignment> assignments = new ArrayList<Assignment>(block.getAssignments());
        Collections.reverse(assignments);

        if (block.isConcurrent()) {
            // The last assignment to a variable wins, and substituteAllBindings keeps the first binding.
            List<NodeBinding.BoundVariable> bindings = new ArrayList<NodeBinding.BoundVariable>();
            for (Assignment assignment : assignments) {
                if (!assignment.getTarget().isRanged()) {
                    bindings.add(NodeBinding.bindVariable(assignment.getTarget().getVariable(), assignment.getValue()));
                }
            }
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
        Map<NodeVariable, Node> values = new LinkedHashMap<NodeVariable, Node>();
        for (Assignment assignment : block.getAssignments()) {
            Node value = assignment.getValue();
            if (!block.isConcurrent()) {
                for (Map.Entry<NodeVariable, Node> entry : values.entrySet()) {
                    value = Transformer.substitute(value, entry.getKey().getName(), entry.getValue());
                }
            }
            if (!assignment.getTarget().isRanged()) {
                values.put(assignment.getTarget().getVariable(), value);
            }
        }

        List<Node> equations = new ArrayList<Node>();
        for (Map.Entry<NodeVariable, Node> entry : values.entrySet()) {
            if (Collections.disjoint(ExprUtils.getVariables(entry.getValue()), block.getDefines())) {
                equations.add(new NodeOperation(StandardOperation.EQ, entry.getKey(), entry.getValue()));
            }
        }
        return NodeUtils.getConjunction(equations);
    }
}
