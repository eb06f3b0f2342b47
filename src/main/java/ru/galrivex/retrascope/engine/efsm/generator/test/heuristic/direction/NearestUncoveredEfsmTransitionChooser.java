/*
 * Collects uncovered transitions that can be taken next from already covered behaviour, and hands
 * them out one at a time. The constructor keeps an uncovered transition when it starts in the
 * initial state, or when some covered transition ends in its source state. chooseNext then removes
 * and returns them until hasNext is false.
 */
package ru.galrivex.retrascope.engine.efsm.generator.test.heuristic.direction;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import ru.galrivex.retrascope.model.efsm.Efsm;
import ru.galrivex.retrascope.model.efsm.EfsmTransition;
import ru.galrivex.retrascope.model.efsm.EfsmUtils;
import ru.galrivex.retrascope.result.test.efsm.EfsmTransitionCoverage;

public class NearestUncoveredEfsmTransitionChooser extends EfsmTransitionChooser {

    /**
     * A set, so a transition that qualifies through several covered incoming transitions is kept
     * only once; the set's iteration order decides which one chooseNext returns.
     */
    private final Set<EfsmTransition> possibleTransitions = new HashSet<>();

    public NearestUncoveredEfsmTransitionChooser(final Efsm efsm, final EfsmTransitionCoverage coverage) {
        for (EfsmTransition uncovered : coverage.getUncoveredTransitions()) {
            if (uncovered.getSrc().equals(efsm.getInitialState())) {
                possibleTransitions.add(uncovered);
            }
            for (EfsmTransition previous : EfsmUtils.getIncoming(efsm, uncovered.getSrc())) {
                if (coverage.getCoveredTransitions().contains(previous)) {
                    possibleTransitions.add(uncovered);
                }
            }
        }
    }

    @Override
    public EfsmTransition chooseNext() {
        if (possibleTransitions.isEmpty()) {
            return null;
        }

        final Iterator<EfsmTransition> iterator = possibleTransitions.iterator();
        final EfsmTransition nextTransition = iterator.next();
        iterator.remove();
        return nextTransition;
    }

    @Override
    public boolean hasNext() {
        return !possibleTransitions.isEmpty();
    }

}
