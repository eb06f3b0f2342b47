/*
 * Ties a CFG module to the decision diagrams of its processes, kept in the order they are added,
 * which is the order walkers visit them in.
 */
package ru.galrivex.retrascope.model.hldd;

import java.util.ArrayList;
import java.util.List;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.cfg.CfgModule;

/**
 * The decision diagrams of a CFG module: one {@link HlddProcess} per process of the module.
 */
public final class HlddModule {
    private final CfgModule module;
    /**
     * This list is mutable and handed out as is by getProcesses; addProcess rejects null but
     * accepts the same process twice.
     */
    private final List<HlddProcess> processes = new ArrayList<HlddProcess>();

    public HlddModule(CfgModule module) {
        InvariantChecks.checkNotNull(module);
        this.module = module;
    }

    public CfgModule getModule() {
        return module;
    }

    public List<HlddProcess> getProcesses() {
        return processes;
    }

    public void addProcess(HlddProcess process) {
        InvariantChecks.checkNotNull(process);
        processes.add(process);
    }
}
