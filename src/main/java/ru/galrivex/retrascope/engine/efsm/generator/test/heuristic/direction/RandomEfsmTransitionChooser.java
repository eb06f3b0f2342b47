package ru.galrivex.retrascope.engine.efsm.generator.test.heuristic.direction;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ru.galrivex.retrascope.model.efsm.Efsm;
import ru.galrivex.retrascope.model.efsm.EfsmState;
import ru.galrivex.retrascope.model.efsm.EfsmTransition;
import ru.galrivex.retrascope.model.efsm.EfsmUtils;

/** Random direction, used if other directions do not give any obvious result.*/
public final class RandomEfsmTransitionChooser extends EfsmTransitionChooser {

    private final List<EfsmTransition> possibleTransitions;
    private final Random randomNumberGenerator;

    /** Initializes direction using all output transitions of specified state.
     * @param efsm EFSM whose transitions are chosen
     * @param state Current state of EFSM
     * @param seed Initial state of random number generator*/
    public RandomEfsmTransitionChooser(final Efsm efsm, final EfsmState state, final long seed) {
        // Copied into a mutable list so chosen transitions can be removed without touching the
        // EFSM.
        this.possibleTransitions = new ArrayList<>(EfsmUtils.getOutgoing(efsm, state));
        // Same seed, state and outgoing order give the same sequence of choices.
        this.randomNumberGenerator = new Random(seed);
    }

    @Override
    public EfsmTransition chooseNext() {
        // If there is no input data, the simplest way is to return invalid value
        if (possibleTransitions.isEmpty()) {
            return null;
        }

        // Choose one transition randomly and remove from use
        final int chosenIndex = randomNumberGenerator.nextInt(possibleTransitions.size());
        final EfsmTransition chosenTransition = possibleTransitions.get(chosenIndex);
        // Each transition is returned at most once; after all outgoing transitions are used,
        // chooseNext returns null.
        possibleTransitions.remove(chosenIndex);
        return chosenTransition;
    }

    @Override
    public boolean hasNext() {
        return !possibleTransitions.isEmpty();
    }
}
