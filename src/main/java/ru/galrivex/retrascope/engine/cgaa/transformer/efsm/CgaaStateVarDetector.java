/*
 * Collects, while a CFG walker visits one process at a time, the variables tested by event-free
 * switches, defined by blocks and used by blocks, and at each process end turns them into that
 * process's entry in the shared state map. The three sets are per-process scratch state, cleared
 * at process begin, so calls must come in begin, body, end order. The phase map and state map
 * setters must be called before the walk; the names setter is optional and selects the rule.
 */
package ru.galrivex.retrascope.engine.cgaa.transformer.efsm;

import edu.uci.ics.jung.graph.Graph;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.engine.cfg.transformer.cgaa.PhaseSeqEdge;
import ru.galrivex.retrascope.model.basis.ModuleProcess;
import ru.galrivex.retrascope.model.cfg.CfgBlockStatement;
import ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor;
import ru.galrivex.retrascope.model.cfg.CfgSwitchStatement;
import ru.galrivex.retrascope.model.cgaa.Phase;

/**
 * Finds the state-like variables of each process. With names given, these are the process's
 * variables of those names (case is ignored, as in VHDL); otherwise the variables the process both
 * tests in a switch and assigns. A process whose phase graph has no edge runs once and keeps no
 * state.
 */
final class CgaaStateVarDetector extends CfgEmptyVisitor {
    private String[] stateNames;
    private Map<ModuleProcess, Graph<Phase, PhaseSeqEdge>> phaseSeqMap;
    /**
     * Gets one entry per ended process, an empty set when nothing is found; readers get it through
     * getStateLikeVarMap.
     */
    private Map<ModuleProcess, Set<NodeVariable>> stateMap;

    /**
     * Insertion-ordered, so the resulting state variables keep the order in which the walk first
     * met them.
     */
    private final Set<NodeVariable> tested = new LinkedHashSet<>();
    private final Set<NodeVariable> assigned = new LinkedHashSet<>();
    private final Set<NodeVariable> used = new LinkedHashSet<>();

    void setStateNames(String[] stateNames) {
        InvariantChecks.checkNotNull(stateNames);
        this.stateNames = stateNames;
    }

    void setPhaseSeqMap(Map<ModuleProcess, Graph<Phase, PhaseSeqEdge>> phaseSeqMap) {
        InvariantChecks.checkNotNull(phaseSeqMap);
        this.phaseSeqMap = phaseSeqMap;
    }

    void setStateMap(Map<ModuleProcess, Set<NodeVariable>> stateMap) {
        InvariantChecks.checkNotNull(stateMap);
        this.stateMap = stateMap;
    }

    Map<ModuleProcess, Set<NodeVariable>> getStateLikeVarMap() {
        return stateMap;
    }

    @Override
    public void onProcessBegin(ModuleProcess process) {
        tested.clear();
        assigned.clear();
        used.clear();
    }

    @Override
    public void onSwitchBegin(CfgSwitchStatement switchStatement) {
        // Switches that carry events add nothing; only the condition variables of event-free
        // switches count as tests.
        if (!switchStatement.hasEvents()) {
            tested.addAll(ExprUtils.getVariables(switchStatement.getCondition()));
        }
    }

    @Override
    public void onBlockBegin(CfgBlockStatement block) {
        assigned.addAll(block.getDefines());
        used.addAll(block.getUses());
    }

    @Override
    public void onProcessEnd(ModuleProcess process) {
        Set<NodeVariable> stateVars = new LinkedHashSet<>();

        // The phase map must hold a graph for every visited process.
        if (phaseSeqMap.get(process).getEdgeCount() > 0) {
            if (stateNames == null) {
                // Example: tested {S, EN} and assigned {S, CNT} give {S}.
                stateVars.addAll(tested);
                stateVars.retainAll(assigned);
            } else {
                // Merges tests and defines into the uses, so a named variable counts wherever it
                // appears in the process; a variable matched by two names is still added once.
                used.addAll(tested);
                used.addAll(assigned);
                for (NodeVariable variable : used) {
                    for (String name : stateNames) {
                        if (name.equalsIgnoreCase(variable.getName())) {
                            stateVars.add(variable);
                        }
                    }
                }
            }
        }
        stateMap.put(process, stateVars);
    }
}
