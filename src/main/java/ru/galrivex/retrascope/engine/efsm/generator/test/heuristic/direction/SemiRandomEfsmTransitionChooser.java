package ru.galrivex.retrascope.engine.efsm.generator.test.heuristic.direction;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ru.galrivex.retrascope.model.efsm.Efsm;
import ru.galrivex.retrascope.model.efsm.EfsmState;
import ru.galrivex.retrascope.model.efsm.EfsmTransition;
import ru.galrivex.retrascope.model.efsm.EfsmUtils;
import ru.galrivex.retrascope.result.test.efsm.EfsmTransitionCoverage;

/** Preferred random direction that prefers to fill coverage and is used if other directions do not give any result,
 * but there are free transitions.*/
public final class SemiRandomEfsmTransitionChooser extends EfsmTransitionChooser {

    private final List<EfsmTransition> uncoveredTransitions;
    private final List<EfsmTransition> coveredTransitions;
    private final Random randomNumberGenerator;

    /** Initializes direction using all output transitions of specified state.
     * @param efsm EFSM whose transitions are chosen
     * @param state Current state of EFSM
     * @param coverage Current approximate coverage of EFSM
     * @param seed Initial state of random number generator*/
    public SemiRandomEfsmTransitionChooser
            (Efsm efsm, EfsmState state, EfsmTransitionCoverage coverage, long seed) {
        this.randomNumberGenerator = new Random(seed);
        uncoveredTransitions = new ArrayList<>();
        coveredTransitions = new ArrayList<>();
        // Coverage is read once here; later coverage changes do not move transitions between the
        // two lists.
        for (EfsmTransition transition : EfsmUtils.getOutgoing(efsm, state)) {
            if (coverage.isCovered(transition)) {
                coveredTransitions.add(transition);
            } else {
                uncoveredTransitions.add(transition);
            }
        }
    }

    @Override
    public EfsmTransition chooseNext() {
        // Every uncovered transition is exhausted before any covered one is offered; within each
        // group the order is random.
        if (!uncoveredTransitions.isEmpty()) {
            final int chosenIndex = randomNumberGenerator.nextInt(uncoveredTransitions.size());
            return uncoveredTransitions.remove(chosenIndex);
        } else if (!coveredTransitions.isEmpty()) {
            final int chosenIndex = randomNumberGenerator.nextInt(coveredTransitions.size());
            return coveredTransitions.remove(chosenIndex);
        } else {
            // Null only when both lists are empty, matching hasNext returning false.
            return null;
        }
    }

    @Override
    public boolean hasNext() {
        return !uncoveredTransitions.isEmpty() || !coveredTransitions.isEmpty();
    }
}
