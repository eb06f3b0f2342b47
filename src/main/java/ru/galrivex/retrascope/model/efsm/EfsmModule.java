package ru.galrivex.retrascope.model.efsm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.galrivex.retrascope.model.basis.Module;
import ru.galrivex.retrascope.model.basis.StatementType;

/**
 * A module of EFSMs: its declarations (ports and signals), its EFSMs and its sub-modules.
 */
public final class EfsmModule extends EfsmDecStatement implements Module<Efsm> {
    /**
     * Insertion-ordered and without duplicates: adding an EFSM again keeps its first position.
     */
    private final Set<Efsm> efsms = new LinkedHashSet<Efsm>();
    private final Set<Efsm> initialEfsms = new LinkedHashSet<Efsm>();
    @SuppressWarnings("rawtypes")
    private final List<Module> modules = new ArrayList<Module>();

    /**
     * Creates a module, a sub-module of the parent if it is given.
     *
     * @param parent the parent module or {@code null} for a top module
     * @param name the module name
     */
    public EfsmModule(EfsmModule parent, String name) {
        super(parent, name);
        if (parent != null) {
            // The module registers itself, so sub-modules appear in the parent's list in creation
            // order.
            parent.modules.add(this);
        }
    }

    @Override
    public StatementType getType() {
        return StatementType.MODULE;
    }

    /**
     * Adds an EFSM created with this module as its parent.
     */
    void add(Efsm efsm) {
        efsms.add(efsm);
    }

    /**
     * Marks the EFSM as one that runs only once, at start-up.
     */
    public void addInitialEfsm(Efsm efsm) {
        // The EFSM also joins the full set, so getProcesses includes initial EFSMs.
        efsms.add(efsm);
        initialEfsms.add(efsm);
    }

    public void addNonInitialEfsm(Efsm efsm) {
        efsms.add(efsm);
        // Only the initial mark is dropped; an EFSM already in the set keeps its position.
        initialEfsms.remove(efsm);
    }

    boolean isInitial(Efsm efsm) {
        return initialEfsms.contains(efsm);
    }

    /**
     * @return the EFSMs that are simulated: all but the initial ones
     */
    public Set<Efsm> getNonInitialEfsms() {
        // A fresh set on each call; changing it does not change the module.
        Set<Efsm> nonInitial = new LinkedHashSet<Efsm>(efsms);
        nonInitial.removeAll(initialEfsms);
        return nonInitial;
    }

    @Override
    public Collection<Efsm> getProcesses() {
        // A read-only view: later additions show through it.
        return Collections.unmodifiableSet(efsms);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Collection<Module> getModules() {
        return Collections.unmodifiableList(modules);
    }
}
