/*
 * Builds one CFG model, a module "top" holding a single process, and checks its successor links
 * and its depth-first and breadth-first walks. It also checks how block statements take variable
 * bindings and yield weakest preconditions and postconditions. The constructor labels each
 * statement in a map, so assertions compare readable names instead of objects. Both the successor
 * helper and the walk recorder turn statements back into those labels. Each walk test makes a
 * fresh Recorder, starts a walker over the shared model and reads the labels gathered in visiting
 * order. The last three tests build their own blocks and leave the shared model alone.
 */
package ru.galrivex.retrascope.model.cfg;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.retrascope.model.basis.Assignment;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.model.basis.StatementUtils;
import ru.galrivex.retrascope.model.basis.walker.ModelWalker;
import ru.galrivex.retrascope.model.basis.walker.WalkerMode;

/**
 * Control flow of a CFG and its walks, on the process
 * <code>b1; if c then b2 end if; for ... loop b4 end loop; b3</code>.
 */
public final class CfgModelTest {
    /**
     * X drives the switch and the loop and is the target of every labelled block.
     */
    private static final NodeVariable X = new NodeVariable("x", DataType.INTEGER);
    private static final NodeVariable Y = new NodeVariable("y", DataType.INTEGER);

    /**
     * Keys are the statement objects; a statement never put here maps to null.
     */
    private final Map<Statement, String> names = new HashMap<>();
    private final CfgModel model = new CfgModel();

    public CfgModelTest() {
        CfgBlockStatement b1 = block("b1");
        // A switch on X with two cases, T holding b2 and F left empty, so both branches meet again
        // at the loop.
        CfgSwitchStatement s = named(new CfgSwitchStatement(X), "s");
        CfgCaseStatement t = named(new CfgCaseStatement(NodeValue.newBoolean(true)), "T");
        CfgCaseStatement f = named(new CfgCaseStatement(NodeValue.newBoolean(false)), "F");
        t.add(block("b2"));
        s.add(t);
        s.add(f);
        // The loop L is built from X and two assignments to Y, and holds b4 as its only body
        // statement; b3 follows it at process level.
        CfgLoopStatement loop = named(new CfgLoopStatement(CfgLoopStatement.Type.FOR, X,
                new Assignment(Y, NodeValue.newInteger(0)), new Assignment(Y, NodeValue.newInteger(1))), "L");
        loop.add(block("b4"));

        CfgProcess process = new CfgProcess();
        List<CfgStatement> body = Arrays.asList(b1, s, loop, block("b3"));
        process.addAll(body);
        CfgModule module = new CfgModule("top");
        module.add(process);
        model.addModule(module);
    }

    /**
     * Records the label and returns the same statement, so building and labelling happen in one
     * expression.
     */
    private <T extends CfgStatement> T named(T statement, String name) {
        names.put(statement, name);
        return statement;
    }

    private CfgBlockStatement block(String name) {
        // Every labelled block assigns 1 to X; only the label tells them apart in the assertions.
        return named(new CfgBlockStatement(X, NodeValue.newInteger(1)), name);
    }

    /**
     * Linear search over the label map; an unknown label throws IllegalArgumentException carrying
     * that label.
     */
    private Statement byName(String name) {
        for (Map.Entry<Statement, String> entry : names.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        throw new IllegalArgumentException(name);
    }

    private String successors(String name) {
        List<String> result = new ArrayList<>();
        for (Statement successor : StatementUtils.getSuccessors(byName(name))) {
            result.add(names.get(successor));
        }
        // Renders for example "s->[T, F]"; a successor with no label shows as null.
        return name + "->" + result;
    }

    private List<String> walk(ModelWalker walker, List<String> order) {
        // The walker calls back into the recorder while start runs, so the list is full once start
        // returns and is handed back as is.
        walker.start(model);
        return order;
    }

    /**
     * Appends the label of each statement as the walker begins it, giving the visiting order.
     */
    private final class Recorder extends CfgEmptyVisitor {
        private final List<String> order = new ArrayList<>();

        @Override
        public void onStatementBegin(Statement statement) {
            order.add(names.get(statement));
        }
    }

    @Test
    public void successorsFollowTheNesting() {
        CfgProcess process = model.getModules().get(0).getProcesses().get(0);
        // A process has one successor: its first statement.
        assertEquals(Arrays.asList(byName("b1")), StatementUtils.getSuccessors(process));
        // T (through b2) and the empty F both lead to L. L leads into its body b4, b4 leads on to
        // b3, and b3 ends the process with no successors.
        assertEquals("b1->[s] s->[T, F] T->[b2] b2->[L] F->[L] L->[b4] b4->[b3] b3->[]",
                String.join(" ", successors("b1"), successors("s"), successors("T"), successors("b2"),
                        successors("F"), successors("L"), successors("b4"), successors("b3")));
    }

    @Test
    public void dfsRepeatsJoinsUnlessNoRepeat() {
        Recorder dfs = new Recorder();
        // Plain DFS goes down T to the end, then takes F and walks the shared tail L, b4, b3 a
        // second time.
        assertEquals(Arrays.asList("b1", "s", "T", "b2", "L", "b4", "b3", "F", "L", "b4", "b3"),
                walk(new CfgDfsWalker(dfs, WalkerMode.DFS), dfs.order));
        Recorder noRepeat = new Recorder();
        // With DFS_NO_RPT a statement already visited is not entered again, so the walk stops at
        // F.
        assertEquals(Arrays.asList("b1", "s", "T", "b2", "L", "b4", "b3", "F"),
                walk(new CfgDfsWalker(noRepeat, WalkerMode.DFS_NO_RPT), noRepeat.order));
    }

    @Test
    public void bfsWalksLevelByLevel() {
        Recorder bfs = new Recorder();
        // BFS visits both cases of s, T and F, before going deeper to b2, and lists L once though
        // both branches reach it.
        assertEquals(Arrays.asList("b1", "s", "T", "F", "b2", "L", "b4", "b3"),
                walk(new CfgBfsWalker(bfs), bfs.order));
    }

    @Test
    public void blockAppliesBindings() {
        NodeVariable a = new NodeVariable("a", DataType.INTEGER);
        NodeVariable b = new NodeVariable("b", DataType.INTEGER);
        CfgBlockStatement block =
                new CfgBlockStatement(a, new NodeOperation(StandardOperation.ADD, X, NodeValue.newInteger(1)));
        Map<String, Node> bindings = new LinkedHashMap<>();
        // Bindings are keyed by variable name: "a" renames the target to b, and "x" replaces x in
        // the value by 5.
        bindings.put("a", b);
        bindings.put("x", NodeValue.newInteger(5));
        block.apply(bindings);

        Assignment assignment = block.getAssignments().get(0);
        // So a := x + 1 becomes b := 5 + 1; the sum stays an operation and is not folded to 6.
        assertEquals(b, assignment.getTarget().getVariable());
        assertEquals(new NodeOperation(StandardOperation.ADD, NodeValue.newInteger(5), NodeValue.newInteger(1)),
                assignment.getValue());
    }

    @Test
    public void bindingsAppliedToACopyLeaveTheOriginal() {
        CfgBlockStatement block = new CfgBlockStatement(Y, X);
        // Only the deep copy takes the binding, and the original block must still read X
        // afterwards.
        CfgBlockStatement copy = (CfgBlockStatement) block.deepCopy();
        copy.apply(Collections.singletonMap("x", NodeValue.newInteger(5)));

        assertEquals(NodeValue.newInteger(5), copy.getAssignments().get(0).getValue());
        assertEquals(X, block.getAssignments().get(0).getValue());
    }

    @Test
    public void blockConditions() {
        // x := x + 1; y := x
        CfgBlockStatement block = new CfgBlockStatement(Arrays.asList(
                new Assignment(X, new NodeOperation(StandardOperation.ADD, X, NodeValue.newInteger(1))),
                new Assignment(Y, X)));
        Node post = new NodeOperation(StandardOperation.EQ, Y, NodeValue.newInteger(2));
        // For the sequential block, y = 2 is pulled back through y := x to x = 2, then through x
        // := x + 1 to x + 1 = 2.
        assertEquals(new NodeOperation(StandardOperation.EQ,
                new NodeOperation(StandardOperation.ADD, X, NodeValue.newInteger(1)), NodeValue.newInteger(2)),
                CfgUtils.getWeakestPreCondition(post, block));

        // Concurrently, y gets the old x: y <= x; x <= 3
        CfgBlockStatement concurrent = new CfgBlockStatement(Arrays.asList(
                new Assignment(Y, X), new Assignment(X, NodeValue.newInteger(3))), true);
        // Here y = 2 becomes x = 2 because y takes the old x, and the later x <= 3 does not touch
        // it.
        assertEquals(new NodeOperation(StandardOperation.EQ, X, NodeValue.newInteger(2)),
                CfgUtils.getWeakestPreCondition(post, concurrent));
        // The expected postcondition of this block is x = 3, taken from the assignment of the
        // constant.
        assertEquals(new NodeOperation(StandardOperation.EQ, X, NodeValue.newInteger(3)),
                CfgUtils.getPostCondition(concurrent));
    }
}
