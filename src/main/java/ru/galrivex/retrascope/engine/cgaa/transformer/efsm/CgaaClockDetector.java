/*
 * Gathers, during a visitor walk over CFG processes, the variables named in the event lists of
 * each process's switches into a map supplied from outside, with one set per process.
 */
package ru.galrivex.retrascope.engine.cgaa.transformer.efsm;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.model.basis.ModuleProcess;
import ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor;
import ru.galrivex.retrascope.model.cfg.CfgSwitchStatement;

/**
 * Finds the clock-like variables of each process: the variables whose edges its switches wait
 * for. Every process gets an entry, empty if it has no clock.
 */
final class CgaaClockDetector extends CfgEmptyVisitor {
    /**
     * Shared with the caller: setClockMap must be called before the walk, or onProcessBegin fails
     * on the null map.
     */
    private Map<ModuleProcess, Set<NodeVariable>> clockMap;
    /**
     * The set of the process being walked, which is also stored in clockMap, so onSwitchBegin
     * writes straight into that entry.
     */
    private Set<NodeVariable> clocks;

    void setClockMap(Map<ModuleProcess, Set<NodeVariable>> clockMap) {
        InvariantChecks.checkNotNull(clockMap);
        this.clockMap = clockMap;
    }

    Map<ModuleProcess, Set<NodeVariable>> getClockMap() {
        return clockMap;
    }

    @Override
    public void onProcessBegin(ModuleProcess process) {
        // Insertion order keeps the order in which clocks are first met, and a variable named by
        // several events is kept once.
        clocks = new LinkedHashSet<>();
        clockMap.put(process, clocks);
    }

    @Override
    public void onSwitchBegin(CfgSwitchStatement switchStatement) {
        if (switchStatement.hasEvents()) {
            for (Event event : switchStatement.getEventList()) {
                // Only the variable is kept, and any bit range of the event is dropped.
                clocks.add(event.getRangedVariable().getVariable());
            }
        }
    }
}
