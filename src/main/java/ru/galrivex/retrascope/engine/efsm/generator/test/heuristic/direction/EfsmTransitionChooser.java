package ru.galrivex.retrascope.engine.efsm.generator.test.heuristic.direction;

import ru.galrivex.retrascope.model.efsm.EfsmTransition;

/** A direction of test generation: offers EFSM transitions one by one, each at most once. */
public abstract class EfsmTransitionChooser {

    /** @return the next transition to try, or {@code null} when none is left */
    public abstract EfsmTransition chooseNext();

    /** @return whether {@link #chooseNext()} has a transition left */
    public abstract boolean hasNext();
}
