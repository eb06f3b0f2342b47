package ru.galrivex.retrascope.model.efsm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.galrivex.retrascope.model.basis.State;

/**
 * The state of an EFSM module: the states of its processes.
 */
public final class EfsmModuleState implements State {
    private final List<State> subStates;

    public EfsmModuleState(Collection<State> subStates) {
        // Copies the collection, so later changes to the caller's collection are not seen here.
        this.subStates = new ArrayList<State>(subStates);
    }
}
