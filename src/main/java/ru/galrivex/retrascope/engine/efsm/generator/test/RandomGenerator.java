package ru.galrivex.retrascope.engine.efsm.generator.test;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.engine.efsm.generator.test.heuristic.direction.EfsmTransitionChooser;
import ru.galrivex.retrascope.engine.efsm.generator.test.heuristic.direction.NearestUncoveredEfsmTransitionChooser;
import ru.galrivex.retrascope.engine.efsm.generator.test.heuristic.direction.RandomEfsmTransitionChooser;
import ru.galrivex.retrascope.engine.efsm.generator.test.heuristic.direction.SemiRandomEfsmTransitionChooser;
import ru.galrivex.retrascope.engine.efsm.simulator.ProcessSimulator;
import ru.galrivex.retrascope.model.basis.EventList;
import ru.galrivex.retrascope.model.efsm.Efsm;
import ru.galrivex.retrascope.model.efsm.EfsmState;
import ru.galrivex.retrascope.model.efsm.EfsmTransition;
import ru.galrivex.retrascope.model.efsm.EfsmUtils;
import ru.galrivex.retrascope.result.test.Vector;
import ru.galrivex.retrascope.util.SolverUtils;

/**
 * Generates the vectors of one EFSM process. Each vector enables a transition offered by the
 * directions in turn: the nearest uncovered transition, then a random one preferring uncovered
 * transitions, then any random one.
 */
final class RandomGenerator
{
	private final ProcessSimulator simulator;
	
	/** Orders and seeds the directions. */
	private final Random random = new Random(0);
	
	/**
	 * Empty until fixInputs is first called. Each call replaces both fields.
	 */
	private EventList fixedEvents = new EventList();
	
	private Map<String, NodeValue> fixedInputs = new HashMap<String, NodeValue>();
	
	RandomGenerator(ProcessSimulator simulator)
	{
		InvariantChecks.checkNotNull(simulator);
		this.simulator = simulator;
	}
	
	Efsm getEfsm()
	{
		return simulator.getSimulatedModel();
	}
	
	/**
	 * The next generated vector keeps the events and the input values of the given one.
	 */
	void fixInputs(Vector vector)
	{
		fixedEvents = vector.getEventList();
		fixedInputs = vector.getAssignments();
	}
	
	/**
	 * The iterator never ends; its next() gives null when no transition can be enabled from the
	 * current state.
	 */
	Iterator<Vector> getNextSequenceIterator()
	{
		return new Iterator<Vector>()
		{
			@Override
			public boolean hasNext()
			{
				return true;
			}
			
			@Override
			public Vector next()
			{
				// Each call reads the simulator's current state. It must therefore follow the
				// simulation of the previous vector.
				return generateVector();
			}
		};
	}
	
	private Vector generateVector()
	{
		Efsm efsm = getEfsm();
		EfsmState state = simulator.getCurrentState();
		// The nearest uncovered transitions come first, the closest first and equally close ones in
		// random order; the random directions then offer the transitions of the current state.
		List<LinkedList<EfsmTransition>> paths = getPaths(
				new NearestUncoveredEfsmTransitionChooser(efsm, simulator.getCoverage()), state);
		Collections.shuffle(paths, random);
		// List.sort is stable, so equally long paths keep their shuffled order.
		paths.sort(Comparator.comparingInt(List::size));
		paths.addAll(getPaths(new SemiRandomEfsmTransitionChooser(efsm, state, simulator.getCoverage(),
				random.nextLong()), state));
		paths.addAll(getPaths(new RandomEfsmTransitionChooser(efsm, state, random.nextLong()), state));
		
		// A transition offered by several directions is tried once.
		for (LinkedList<EfsmTransition> path : new LinkedHashSet<LinkedList<EfsmTransition>>(paths))
		{
			// A far transition is approached by the first step of a feasible path to it.
			if (path.size() > 1 && !SolverUtils.isSat(
					simulator.fillExpression(new Substitutor(efsm).backtrack(path), fixedInputs)))
				continue;
			// Only the first transition is enabled. The rest of the path is chosen again on later
			// calls.
			Vector vector = simulator.enableGuardedAction(path.getFirst(), fixedEvents, fixedInputs);
			if (vector != null)
				return vector;
		}
		return null;
	}
	
	/**
	 * Returns a path from the state through each transition the direction offers, in its order.
	 */
	private List<LinkedList<EfsmTransition>> getPaths(EfsmTransitionChooser direction, EfsmState state)
	{
		List<LinkedList<EfsmTransition>> paths = new ArrayList<LinkedList<EfsmTransition>>();
		while (direction.hasNext())
		{
			LinkedList<EfsmTransition> path = findPath(state, direction.chooseNext());
			if (path != null)
				paths.add(path);
		}
		return paths;
	}
	
	/**
	 * Returns a shortest path from the state through the given transition, or null if there is
	 * none.
	 */
	private LinkedList<EfsmTransition> findPath(EfsmState from, EfsmTransition target)
	{
		Map<EfsmState, EfsmTransition> reachedBy = new HashMap<EfsmState, EfsmTransition>();
		Deque<EfsmState> queue = new ArrayDeque<EfsmState>(Collections.singleton(from));
		// The null entry marks the start. It is never overwritten, because containsKey is already
		// true, so the walk back always stops there.
		reachedBy.put(from, null);
		while (!queue.isEmpty())
		{
			EfsmState state = queue.poll();
			// If the start is the target's source, the path is just the target.
			if (state.equals(target.getSrc()))
			{
				LinkedList<EfsmTransition> path = new LinkedList<EfsmTransition>();
				path.add(target);
				for (EfsmTransition step = reachedBy.get(state); step != null; step = reachedBy.get(step.getSrc()))
					path.addFirst(step);
				return path;
			}
			for (EfsmTransition transition : EfsmUtils.getOutgoing(getEfsm(), state))
			{
				if (!reachedBy.containsKey(transition.getDst()))
				{
					reachedBy.put(transition.getDst(), transition);
					queue.add(transition.getDst());
				}
			}
		}
		return null;
	}
}
