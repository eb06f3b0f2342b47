/*
 * Turns each CGAA process into a set of paths by walking its statements depth first when the
 * visitor reaches the process. Each switch splits the walk into one branch per usable case, and
 * each branch carries copies of the conditions, edge events and assignments gathered so far. A
 * branch that reaches the end with no further switch becomes one path. The state and clock
 * variable sets, supplied through the setters before the walk, decide how newPath sorts the
 * conditions of a path into state, clock level and remaining guard.
 */
package ru.galrivex.retrascope.engine.cgaa.transformer.efsm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.data.types.bitvector.BitVector;
import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.engine.cfg.transformer.cgaa.CfgCgaaTransformerVisitor;
import ru.galrivex.retrascope.model.basis.Assignment;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.model.basis.EventList;
import ru.galrivex.retrascope.model.basis.EventType;
import ru.galrivex.retrascope.model.basis.ModuleProcess;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.model.cfg.CfgBlockStatement;
import ru.galrivex.retrascope.model.cfg.CfgCaseStatement;
import ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor;
import ru.galrivex.retrascope.model.cfg.CfgSwitchStatement;
import ru.galrivex.retrascope.model.efsm.Action;
import ru.galrivex.retrascope.model.efsm.GuardedAction;
import ru.galrivex.retrascope.util.NodeUtils;
import ru.galrivex.retrascope.util.SolverUtils;

/**
 * Extracts the paths of each CGAA process, keyed by their source phase. A process has one phase,
 * 0: each run starts at its top and returns there. A path that takes no edge of an edge switch does
 * nothing and is left out. Conditions over clock-like variables only and the levels after the
 * clock edges form the clock node; conditions over one state-like variable form the state.
 */
final class CgaaPathExtractor extends CfgEmptyVisitor {
    /**
     * The only phase: it is both the key of every process's path set and the destination of every
     * path, so each path loops back to its source.
     */
    private static final Integer PHASE = 0;

    /**
     * Both maps must be set before the walk, with an entry for each visited process; newPath reads
     * them for every path it builds.
     */
    private Map<ModuleProcess, Set<NodeVariable>> stateMap;
    private Map<ModuleProcess, Set<NodeVariable>> clockMap;
    /**
     * Filled only by onProcessBegin, with one entry per process in visiting order; the getter
     * hands out this map itself.
     */
    private final Map<ModuleProcess, Map<Integer, LinkedHashSet<CgaaPath>>> processDataMap = new LinkedHashMap<>();

    void setStateMap(Map<ModuleProcess, Set<NodeVariable>> stateMap) {
        InvariantChecks.checkNotNull(stateMap);
        this.stateMap = stateMap;
    }

    void setClockMap(Map<ModuleProcess, Set<NodeVariable>> clockMap) {
        InvariantChecks.checkNotNull(clockMap);
        this.clockMap = clockMap;
    }

    Map<ModuleProcess, Map<Integer, LinkedHashSet<CgaaPath>>> getProcessDataMap() {
        return processDataMap;
    }

    @Override
    public void onProcessBegin(ModuleProcess process) {
        LinkedHashSet<CgaaPath> paths = new LinkedHashSet<>();
        // The whole process is unrolled into paths here, starting with no conditions, no edge
        // events and no assignments.
        addPaths(paths, process, CfgCgaaTransformerVisitor.getChildren(process, new ArrayList<Statement>()),
                new ArrayList<Node>(), new EventList(), new ArrayList<Assignment>());

        Map<Integer, LinkedHashSet<CgaaPath>> phaseMap = new LinkedHashMap<>();
        phaseMap.put(PHASE, paths);
        processDataMap.put(process, phaseMap);
    }

    /**
     * rest holds the statements still to run on this branch, and conditions, clocks and
     * assignments hold what the branch gathered before them; none of the three is changed, because
     * each case gets its own copies.
     */
    private void addPaths(Set<CgaaPath> paths, ModuleProcess process, List<Statement> rest,
            List<Node> conditions, EventList clocks, List<Assignment> assignments) {
        // Copied so that blocks met here never reach the caller's list, and so never reach sibling
        // cases.
        List<Assignment> action = new ArrayList<>(assignments);

        for (int i = 0; i < rest.size(); i++) {
            Statement statement = rest.get(i);

            if (statement instanceof CfgBlockStatement) {
                // Assignments are appended in statement order, so a later assignment to the same
                // target follows the earlier one in the action.
                action.addAll(((CfgBlockStatement) statement).getAssignments());
            } else if (statement instanceof CfgSwitchStatement) {
                CfgSwitchStatement switchStatement = (CfgSwitchStatement) statement;
                // A view of the statements that follow the switch; every case continues into them.
                List<Statement> after = rest.subList(i + 1, rest.size());

                for (int j = 0; j < switchStatement.getStatementNum(); j++) {
                    CfgCaseStatement caseStatement = (CfgCaseStatement) switchStatement.getStatement(j);
                    // Fresh copies are made per case, so the conditions and events of one case
                    // never reach its siblings.
                    List<Node> caseConditions = new ArrayList<>(conditions);
                    EventList caseClocks = new EventList();
                    caseClocks.addEvents(clocks);

                    if (switchStatement.hasEvents()) {
                        // An edge switch has a usable branch only in a non-default case that holds
                        // TRUE; its condition is not added, and the edge events stand for it
                        // instead.
                        if (caseStatement.isDefault() || !caseStatement.getValues().contains(SolverUtils.TRUE)) {
                            continue;
                        }
                        caseClocks.addEvents(switchStatement.getEventList());
                    } else {
                        // Used for a level switch; the result is null only for a default case with
                        // no other cases, which then adds no condition.
                        Node condition = getCaseCondition(switchStatement, caseStatement);
                        if (condition != null) {
                            caseConditions.add(condition);
                        }
                    }
                    addPaths(paths, process, CfgCgaaTransformerVisitor.getChildren(caseStatement, after),
                            caseConditions, caseClocks, action);
                }
                // The statements after the switch were already walked inside each case, so
                // stopping here keeps them from being walked twice and from yielding a path that
                // skips the switch. A switch whose cases are all skipped yields no path at all.
                return;
            }
        }

        // Reached only when the remaining statements hold no switch; equal paths collapse into one
        // in the set.
        paths.add(newPath(process, conditions, clocks, action));
    }

    private CgaaPath newPath(ModuleProcess process, List<Node> conditions, EventList clocks,
            List<Assignment> assignments) {
        Set<NodeVariable> stateVars = stateMap.get(process);
        Set<NodeVariable> clockVars = clockMap.get(process);

        Set<Node> state = new LinkedHashSet<>();
        List<Node> guards = new ArrayList<>();
        List<Node> levels = new ArrayList<>();
        // Events become levels: a positive edge of clk gives clk at 1 (or true), a negative edge
        // gives clk at 0 (or false), and an any-edge event gives no level.
        for (Event clock : clocks) {
            if (clock.getType() != EventType.ANY_EDGE) {
                levels.add(getLevel(clock.getRangedVariable().getVariable(),
                        clock.getType() == EventType.POSITIVE_EDGE));
            }
        }

        for (Node condition : conditions) {
            Collection<NodeVariable> variables = ExprUtils.getVariables(condition);
            // Order matters here. A condition whose variables are all clock-like goes to the
            // levels, even if they are also state-like. A condition on exactly one state variable
            // goes to the state. A constant condition has no variables and falls through to the
            // guards, as does one over a state variable and another variable.
            if (!variables.isEmpty() && clockVars.containsAll(variables)) {
                levels.add(condition);
            } else if (variables.size() == 1 && stateVars.containsAll(variables)) {
                state.add(condition);
            } else {
                guards.add(condition);
            }
        }

        // The guard of the guarded action is built from all conditions, whatever group they were
        // sorted into, and it keeps the edge events themselves, while guardNode of the path covers
        // only the leftover guards.
        GuardedAction guardedAction = new GuardedAction(NodeUtils.getConjunction(conditions), new Action(assignments), clocks);
        // With no level at all the clock node is null, which marks the path as unclocked.
        return new CgaaPath(state, NodeUtils.getConjunction(guards), levels.isEmpty() ? null : NodeUtils.getConjunction(levels),
                PHASE, guardedAction);
    }

    private static Node getLevel(NodeVariable clock, boolean high) {
        // A boolean clock is compared with a boolean constant; any other clock is compared with a
        // bit vector 1 or 0 of its own width, e.g. clk == 1 for the positive edge of a 1-bit clk.
        Node level = clock.isType(DataTypeId.LOGIC_BOOLEAN) ? NodeValue.newBoolean(high)
                : NodeValue.newBitVector(BitVector.valueOf(high ? 1 : 0, clock.getDataType().getSize()));
        return NodeUtils.getEquation(clock, level);
    }

    /**
     * The condition of a case: the switch condition for a true case, its negation for a false one,
     * an equality with one of the values otherwise; a default case holds when no other case does.
     */
    private static Node getCaseCondition(CfgSwitchStatement switchStatement, CfgCaseStatement caseStatement) {
        Node condition = switchStatement.getCondition();
        if (!caseStatement.isDefault()) {
            return getValueCondition(condition, caseStatement.getValues());
        }

        // Example: for cases {1}, {2} and default on s, the default gets NOT(s == 1 OR s == 2);
        // with no non-default case there is nothing to negate, and null is returned.
        List<Node> others = new ArrayList<>();
        for (int i = 0; i < switchStatement.getStatementNum(); i++) {
            CfgCaseStatement other = (CfgCaseStatement) switchStatement.getStatement(i);
            if (!other.isDefault()) {
                others.add(getValueCondition(condition, other.getValues()));
            }
        }
        return others.isEmpty() ? null : not(ExprUtils.getDisjunction(others.toArray(new Node[0])));
    }

    private static Node getValueCondition(Node condition, Set<NodeValue> values) {
        // A single boolean value becomes the condition itself or its negation, not an equation
        // with TRUE or FALSE.
        if (values.size() == 1) {
            NodeValue value = values.iterator().next();
            if (value.isType(DataTypeId.LOGIC_BOOLEAN)) {
                return value.getBoolean() ? condition : not(condition);
            }
        }

        // Otherwise each value gives an equation, and the case holds if any of them does, e.g. {2,
        // 3} on s gives s == 2 OR s == 3.
        List<Node> equations = new ArrayList<>();
        for (NodeValue value : values) {
            equations.add(NodeUtils.getEquation(condition, value));
        }
        return ExprUtils.getDisjunction(equations.toArray(new Node[0]));
    }

    private static Node not(Node node) {
        return new NodeOperation(StandardOperation.NOT, node);
    }
}
