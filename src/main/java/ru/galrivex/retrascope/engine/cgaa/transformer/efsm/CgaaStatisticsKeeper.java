/*
 * Counts the distinct switch and block ids of each process as a CFG walker visits it, and at
 * process end logs them with the process's entry from the state map, which must be set before the
 * walk; the counters are reset at each process begin.
 */
package ru.galrivex.retrascope.engine.cgaa.transformer.efsm;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.ModuleProcess;
import ru.galrivex.retrascope.model.cfg.CfgBlockStatement;
import ru.galrivex.retrascope.model.cfg.CfgSwitchStatement;
import ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor;
import ru.galrivex.retrascope.util.Log;

/**
 * Logs, for each CGAA process, how many switches and blocks it has and its state-like variables.
 */
final class CgaaStatisticsKeeper extends CfgEmptyVisitor {
    private Map<ModuleProcess, Set<NodeVariable>> stateMap;

    /**
     * Sets of ids, so a statement reached twice in one process is counted once.
     */
    private final Set<String> switchIds = new LinkedHashSet<>();
    private final Set<String> blockIds = new LinkedHashSet<>();

    void setStateMap(Map<ModuleProcess, Set<NodeVariable>> stateMap) {
        InvariantChecks.checkNotNull(stateMap);
        this.stateMap = stateMap;
    }

    @Override
    public void onProcessBegin(ModuleProcess process) {
        switchIds.clear();
        blockIds.clear();
    }

    @Override
    public void onSwitchBegin(CfgSwitchStatement switchStatement) {
        switchIds.add(switchStatement.getId());
    }

    @Override
    public void onBlockBegin(CfgBlockStatement block) {
        blockIds.add(block.getId());
    }

    @Override
    public void onProcessEnd(ModuleProcess process) {
        // A process with no entry in the map prints its variables as null.
        Log.printInfo(String.format("CGAA process '%s': %d switches, %d blocks, state-like variables: %s.",
                process.getName(), switchIds.size(), blockIds.size(), stateMap.get(process)));
    }
}
