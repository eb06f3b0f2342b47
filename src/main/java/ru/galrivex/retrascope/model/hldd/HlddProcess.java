package ru.galrivex.retrascope.model.hldd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.cfg.CfgProcess;

/**
 * The decision diagrams of a CFG process: one {@link Hldd} per variable the process assigns.
 */
public final class HlddProcess {
    private final CfgProcess process;
    private final List<Hldd> hldds = new ArrayList<Hldd>();

    public HlddProcess(CfgProcess process) {
        InvariantChecks.checkNotNull(process);
        this.process = process;
    }

    public CfgProcess getCfgProcess() {
        return process;
    }

    /**
     * @return the id of the CFG process
     */
    public String getProcessId() {
        return process.getId();
    }

    /**
     * Returns the list itself: changes made through it change the process.
     */
    public List<Hldd> getHldds() {
        return hldds;
    }

    public void addHldd(Hldd hldd) {
        InvariantChecks.checkNotNull(hldd);
        hldds.add(hldd);
    }

    /**
     * @return the assigned variables, in the order of the diagrams
     */
    public Collection<NodeVariable> getVariables() {
        // A new list on each call; a variable appears twice if two diagrams share it.
        List<NodeVariable> variables = new ArrayList<NodeVariable>();
        for (Hldd hldd : hldds) {
            variables.add(hldd.getVariable());
        }
        return variables;
    }
}
