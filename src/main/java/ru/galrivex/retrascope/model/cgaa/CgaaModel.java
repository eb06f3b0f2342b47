/*
 * Pairs a CFG model with one phase graph per process, all built in the constructor by walking
 * every module and its sub-modules and counting each process's wait statements. The map is read
 * through getProcessPhaseMap; its graph vertices are Phase values, and each edge links a phase to
 * the next in a cycle.
 */
package ru.galrivex.retrascope.model.cgaa;

import java.util.LinkedHashMap;
import java.util.Map;

import edu.uci.ics.jung.graph.DirectedSparseMultigraph;
import edu.uci.ics.jung.graph.Graph;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.engine.cfg.transformer.cgaa.PhaseSeqEdge;
import ru.galrivex.retrascope.model.basis.Module;
import ru.galrivex.retrascope.model.basis.ModuleProcess;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.model.cfg.CfgModel;
import ru.galrivex.retrascope.model.cfg.CfgModule;
import ru.galrivex.retrascope.model.cfg.CfgProcess;
import ru.galrivex.retrascope.model.cfg.CfgStatementType;

/**
 * A CFG model in CGAA form together with the phase graph of each of its processes. A process with
 * n &gt; 0 wait statements has phases 0..n-1, each followed by the next and the last by phase 0; a
 * process without waits has the single phase 0, followed by itself.
 */
public final class CgaaModel implements Entity {
    public static final EntityType TYPE = EntityType.get("cgaa");

    private final CfgModel model;
    /**
     * Insertion-ordered: a module's processes come before those of its sub-modules, which are
     * visited depth-first.
     */
    private final Map<ModuleProcess, Graph<Phase, PhaseSeqEdge>> processPhaseMap =
            new LinkedHashMap<ModuleProcess, Graph<Phase, PhaseSeqEdge>>();

    public CgaaModel(CfgModel model) {
        InvariantChecks.checkNotNull(model);
        this.model = model;
        for (CfgModule module : model.getModules()) {
            addPhaseGraphs(module);
        }
    }

    public CfgModel getModel() {
        return model;
    }

    public Map<ModuleProcess, Graph<Phase, PhaseSeqEdge>> getProcessPhaseMap() {
        return processPhaseMap;
    }

    @SuppressWarnings("rawtypes")
    private void addPhaseGraphs(CfgModule module) {
        for (CfgProcess process : module.getProcesses()) {
            // At least one phase: a process without waits still gets phase 0, so the modulo below
            // never divides by zero.
            int phaseNum = Math.max(1, countWaits(process));
            Graph<Phase, PhaseSeqEdge> graph = new DirectedSparseMultigraph<Phase, PhaseSeqEdge>();
            for (int i = 0; i < phaseNum; i++) {
                // Phase compares by number, so a target made in one round and the source made in
                // the next are one vertex; 3 waits give 0->1, 1->2, 2->0, and none gives a single
                // 0->0 loop.
                graph.addEdge(new PhaseSeqEdge(), new Phase(i), new Phase((i + 1) % phaseNum));
            }
            processPhaseMap.put(process, graph);
        }
        for (Module subModule : module.getModules()) {
            // Sub-modules must be CfgModules, or the cast throws ClassCastException.
            addPhaseGraphs((CfgModule) subModule);
        }
    }

    private static int countWaits(Statement statement) {
        int count = statement.isType(CfgStatementType.WAIT) ? 1 : 0;
        for (int i = 0; i < statement.getStatementNum(); i++) {
            count += countWaits(statement.getStatement(i));
        }
        return count;
    }
}
