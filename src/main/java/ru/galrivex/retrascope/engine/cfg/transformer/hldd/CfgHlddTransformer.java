package ru.galrivex.retrascope.engine.cfg.transformer.hldd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeBinding;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.Nodes;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.transformer.Transformer;
import ru.galrivex.retrascope.basis.Engine;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.model.basis.Assignment;
import ru.galrivex.retrascope.model.basis.Range;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.model.cfg.CfgBlockStatement;
import ru.galrivex.retrascope.model.cfg.CfgCaseStatement;
import ru.galrivex.retrascope.model.cfg.CfgLoopStatement;
import ru.galrivex.retrascope.model.cfg.CfgModel;
import ru.galrivex.retrascope.model.cfg.CfgModule;
import ru.galrivex.retrascope.model.cfg.CfgProcess;
import ru.galrivex.retrascope.model.cfg.CfgSwitchStatement;
import ru.galrivex.retrascope.model.cfg.CfgUtils;
import ru.galrivex.retrascope.model.hldd.Hldd;
import ru.galrivex.retrascope.model.hldd.HlddModel;
import ru.galrivex.retrascope.model.hldd.HlddModule;
import ru.galrivex.retrascope.model.hldd.HlddNode;
import ru.galrivex.retrascope.model.hldd.HlddProcess;
import ru.galrivex.retrascope.util.SolverUtils;
import ru.galrivex.retrascope.util.TransformerUtils;

/**
 * Implements {@link Engine} interface for {@link CfgModel} to {@link HlddModel}: for each process
 * of a top-level module and each variable the process assigns, one decision diagram. Its condition
 * nodes are the if and case conditions met up to the end of the process, its value edges their
 * outcomes and its terminals the expressions the variable ends up with. Process variables (those
 * the process declares) assigned earlier on the way are replaced with their values, so every
 * expression reads the values the process started with. Loops are unrolled
 * ({@link CfgUtils#unrollLoop}).
 */
public class CfgHlddTransformer extends Engine {
    public static final String ENGINE_ID = "cfg-hldd-transformer";

    public CfgHlddTransformer() {
        super(ENGINE_ID, CfgModel.TYPE, HlddModel.TYPE);
    }

    @Override
    public Entity start(Map<EntityType, Entity> inputs) {
        CfgModel cfgModel = getInputEntity(inputs, CfgModel.class, CfgModel.TYPE);
        HlddModel model = new HlddModel();

        for (CfgModule module : cfgModel.getModules()) {
            HlddModule hlddModule = new HlddModule(module);
            for (CfgProcess process : module.getProcesses()) {
                hlddModule.addProcess(getProcess(process));
            }
            model.addModule(hlddModule);
        }
        return model;
    }

    private static HlddProcess getProcess(CfgProcess process) {
        List<Statement> body = getChildren(process);
        // Process variables are told from signals by their declaration in the process
        Set<NodeVariable> variables = process.getDeclarationMap().keySet();
        Set<NodeVariable> targets = new LinkedHashSet<NodeVariable>();
        // The targets keep their first-assignment order, which sets the order of the diagrams.
        addTargets(body, targets);

        Map<NodeVariable, HlddNode> roots = new LinkedHashMap<NodeVariable, HlddNode>();
        Set<String> readNames = new HashSet<String>();
        for (NodeVariable variable : targets) {
            // Each diagram starts from fresh values, with the variable itself as its value, that
            // is its value from before the process.
            HlddNode root = getNode(body, variable, variables, new HashMap<NodeVariable, Node>(), variable);
            roots.put(variable, root);
            // Reads are gathered over all diagrams of the process and compared by name only.
            addReadNames(root, readNames);
        }

        HlddProcess hlddProcess = new HlddProcess(process);
        for (Map.Entry<NodeVariable, HlddNode> entry : roots.entrySet()) {
            NodeVariable variable = entry.getKey();
            // A process variable whose value from before the process is never read (nor kept on
            // a path that does not assign it) holds no state and is assigned immediately.
            boolean immediate = variables.contains(variable) && !readNames.contains(variable.getName());
            hlddProcess.addHldd(new Hldd(variable, immediate, entry.getValue()));
        }
        return hlddProcess;
    }

    private static List<Statement> getChildren(Statement statement) {
        List<Statement> children = new ArrayList<Statement>();
        for (int i = 0; i < statement.getStatementNum(); i++) {
            children.add(statement.getStatement(i));
        }
        return children;
    }

    private static void addTargets(List<Statement> statements, Set<NodeVariable> targets) {
        for (Statement statement : statements) {
            if (statement instanceof CfgBlockStatement) {
                for (Assignment assignment : ((CfgBlockStatement) statement).getAssignments()) {
                    targets.add(assignment.getTarget().getVariable());
                }
            } else if (statement instanceof CfgSwitchStatement) {
                for (Statement caseStatement : getChildren(statement)) {
                    addTargets(getChildren(caseStatement), targets);
                }
            } else if (statement instanceof CfgLoopStatement) {
                addTargets(getChildren(statement), targets);
            }
        }
    }

    /**
     * Builds the diagram of the variable for the statements up to the end of the process.
     *
     * @param variables the process variables
     * @param values the values of the process variables assigned so far on this path; changed
     * @param value the value of the variable so far on this path
     */
    private static HlddNode getNode(List<Statement> statements, NodeVariable variable,
            Set<NodeVariable> variables, Map<NodeVariable, Node> values, Node value) {
        for (int i = 0; i < statements.size(); i++) {
            Statement statement = statements.get(i);

            if (statement instanceof CfgBlockStatement) {
                for (Assignment assignment : ((CfgBlockStatement) statement).getAssignments()) {
                    NodeVariable target = assignment.getTarget().getVariable();
                    Node assigned = substitute(assignment.getValue(), values);
                    // Only ranged assignments to bit vectors are spliced; any other assignment
                    // replaces the whole value.
                    if (assignment.getTarget().isRanged() && target.isType(DataTypeId.BIT_VECTOR)) {
                        Node current = target.equals(variable) ? value : values.getOrDefault(target, target);
                        assigned = getSplicedValue(current, assignment.getTarget().getRange(), assigned);
                    }
                    // Only process variables go into the values map, so a signal read after it is
                    // assigned still reads its start value.
                    if (target.equals(variable)) {
                        value = assigned;
                    }
                    if (variables.contains(target)) {
                        values.put(target, assigned);
                    }
                }
            } else if (statement instanceof CfgSwitchStatement && isRelevant(statement, variable, variables)) {
                // The statements after the switch are handed over so that every case path runs to
                // the end of the process.
                return getCondition((CfgSwitchStatement) statement, statements.subList(i + 1, statements.size()),
                        variable, variables, values, value);
            } else if (statement instanceof CfgLoopStatement) {
                List<Statement> unrolled = CfgUtils.unrollLoop((CfgLoopStatement) statement);
                unrolled.addAll(statements.subList(i + 1, statements.size()));
                return getNode(unrolled, variable, variables, values, value);
            }
        }
        return HlddNode.newTerminal(variable, value);
    }

    /**
     * Returns the bit vector with the bits of the range replaced, e.g. R[3:1] :: D for R(0) <= D
     * on a 4-bit R, or the bits alone if the range bounds are not constant.
     */
    private static Node getSplicedValue(Node vector, Range range, Node bits) {
        // For example, for R(5 downto 2) <= D on an 8-bit R, the bounds are {5, 2} and the parts
        // are R[7:6], D and R[1:0].
        int[] bounds = getBounds(range.getYoung(), range.getOld());
        if (bounds == null) {
            return bits;
        }
        int size = vector.getDataType().getSize();

        List<Node> parts = new ArrayList<Node>();
        // When the range reaches the top bit, or the bottom bit below, that side has no part.
        if (bounds[0] < size - 1) {
            addParts(vector, size - 1, bounds[0] + 1, parts);
        }
        // The new bits are added at their full width, which is taken to equal the width of the
        // range.
        addParts(bits, bits.getDataType().getSize() - 1, 0, parts);
        if (bounds[1] > 0) {
            addParts(vector, bounds[1] - 1, 0, parts);
        }
        return getConcatenation(parts);
    }

    /**
     * Returns the high and the low bound of a range, or null if they are not constant.
     */
    private static int[] getBounds(Node young, Node old) {
        Node youngValue = TransformerUtils.standardize(young);
        Node oldValue = TransformerUtils.standardize(old);
        if (!(youngValue instanceof NodeValue && oldValue instanceof NodeValue)) {
            return null;
        }
        int youngBit = ((NodeValue) youngValue).getInteger().intValue();
        int oldBit = ((NodeValue) oldValue).getInteger().intValue();
        // Max and min make either bound order work; young 1 and old 3 give {3, 1}.
        return new int[] {Math.max(youngBit, oldBit), Math.min(youngBit, oldBit)};
    }

    private static Node getConcatenation(List<Node> parts) {
        // A single part is returned alone rather than as a one-operand concatenation.
        return parts.size() == 1 ? parts.get(0)
                : new NodeOperation(StandardOperation.BVCONCAT, parts.toArray(new Node[0]));
    }

    /**
     * Adds the bits high..low of the vector, most significant first, taken from the parts of a
     * concatenation and from the source of an extract with constant bounds: a whole part is added
     * as it is, any other range as an extract.
     */
    private static void addParts(Node vector, int high, int low, List<Node> parts) {
        NodeOperation operation = vector instanceof NodeOperation ? (NodeOperation) vector : null;
        int[] bounds = operation != null && operation.getOperationId() == StandardOperation.BVEXTRACT
                ? getBounds(operation.getOperand(0), operation.getOperand(1)) : null;

        if (operation != null && operation.getOperationId() == StandardOperation.BVCONCAT) {
            // The operands run from most significant down; the bottom of each part is its top
            // minus its width.
            int top = vector.getDataType().getSize();
            for (int i = 0; i < operation.getOperandCount(); i++) {
                Node part = operation.getOperand(i);
                int bottom = top - part.getDataType().getSize();
                // Only overlapping parts are taken, rebased to the part. For A::B of two 4-bit
                // parts with high 5 and low 2, this gives A[1:0] and then B[3:2].
                if (bottom <= high && top > low) {
                    addParts(part, Math.min(high, top - 1) - bottom, Math.max(low, bottom) - bottom, parts);
                }
                top = bottom;
            }
        } else if (low == 0 && high == vector.getDataType().getSize() - 1) {
            parts.add(vector);
        } else if (bounds != null) {
            // The range is moved up by the extract's low bound; bits 2..1 of X[6:3] become bits
            // 5..4 of X.
            addParts(operation.getOperand(2), high + bounds[1], low + bounds[1], parts);
        } else {
            parts.add(Nodes.bvextract(NodeValue.newInteger(high), NodeValue.newInteger(low), vector));
        }
    }

    /**
     * Returns the expression with each bit range with constant bounds taken from the parts of the
     * vector it reads ({@link #addParts}).
     */
    private static Node flatten(Node expression) {
        if (!(expression instanceof NodeOperation)) {
            return expression;
        }
        NodeOperation operation = (NodeOperation) expression;
        Node[] operands = new Node[operation.getOperandCount()];
        for (int i = 0; i < operands.length; i++) {
            operands[i] = flatten(operation.getOperand(i));
        }
        int[] bounds = operation.getOperationId() == StandardOperation.BVEXTRACT
                ? getBounds(operands[0], operands[1]) : null;
        // Any other operation is rebuilt from its flattened operands.
        if (bounds == null) {
            return new NodeOperation(operation.getOperationId(), operands);
        }
        List<Node> parts = new ArrayList<Node>();
        // An extract with constant bounds is replaced by the matching parts of its source.
        addParts(operands[2], bounds[0], bounds[1], parts);
        return getConcatenation(parts);
    }

    /**
     * A switch matters if it assigns the variable or a process variable that may be read later.
     */
    private static boolean isRelevant(Statement switchStatement, NodeVariable variable, Set<NodeVariable> variables) {
        Set<NodeVariable> targets = new HashSet<NodeVariable>();
        addTargets(Collections.singletonList(switchStatement), targets);
        // A switch that assigns any process variable matters, because a later expression may read
        // the value it leaves.
        return targets.contains(variable) || !Collections.disjoint(targets, variables);
    }

    private static HlddNode getCondition(CfgSwitchStatement switchStatement, List<Statement> rest,
            NodeVariable variable, Set<NodeVariable> variables, Map<NodeVariable, Node> values, Node value) {
        List<Statement> cases = getChildren(switchStatement);
        List<HlddNode> children = new ArrayList<HlddNode>();
        // Children are compared by their string form.
        Set<String> differentChildren = new HashSet<String>();
        for (Statement caseStatement : cases) {
            List<Statement> path = getChildren(caseStatement);
            path.addAll(rest);
            // Each case gets its own copy of the values, so an assignment in one branch is not
            // seen by the others.
            HlddNode child = getNode(path, variable, variables, new HashMap<NodeVariable, Node>(values), value);
            children.add(child);
            differentChildren.add(child.toString());
        }
        // A condition whose outcomes all lead to the same diagram decides nothing
        if (differentChildren.size() == 1) {
            return children.get(0);
        }

        // The condition is read with the values that hold at the switch.
        HlddNode condition = HlddNode.newCondition(substitute(switchStatement.getCondition(), values));
        for (int i = 0; i < cases.size(); i++) {
            CfgCaseStatement caseStatement = (CfgCaseStatement) cases.get(i);
            // The edges follow the order of the cases.
            condition.addEdge(caseStatement.getValues(), isDefault(caseStatement), children.get(i));
        }
        return condition;
    }

    /**
     * The default case, or the FALSE case of an if: it prints as the catch-all branch.
     */
    private static boolean isDefault(CfgCaseStatement caseStatement) {
        return caseStatement.isDefault()
                || caseStatement.getValues().equals(Collections.singleton(SolverUtils.FALSE));
    }

    private static Node substitute(Node expression, Map<NodeVariable, Node> values) {
        // With no values, the expression is returned as it is and is not flattened either.
        if (values.isEmpty()) {
            return expression;
        }
        List<NodeBinding.BoundVariable> bindings = new ArrayList<NodeBinding.BoundVariable>();
        for (Map.Entry<NodeVariable, Node> entry : values.entrySet()) {
            bindings.add(NodeBinding.bindVariable(entry.getKey(), entry.getValue()));
        }
        // Flattening after the substitution lets extracts of spliced vectors read the spliced
        // parts directly.
        return flatten(Transformer.substituteAllBindings(new NodeBinding(expression, bindings)));
    }

    private static void addReadNames(HlddNode node, Set<String> names) {
        Node read = node.getType() == HlddNode.Type.CONDITION ? node.getOnlyExpression()
                : node.getType() == HlddNode.Type.TERMINAL ? node.getExpressions().get(1) : null;
        if (read != null) {
            for (NodeVariable variable : ExprUtils.getVariables(read)) {
                names.add(variable.getName());
            }
        }
        for (HlddNode child : node.getChildren()) {
            addReadNames(child, names);
        }
    }
}
