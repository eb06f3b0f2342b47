/*
 * Generates a test for an EFSM module by random simulation. It repeatedly resets a ModuleSimulator
 * and drives it with vectors produced by one RandomGenerator per single-testable EFSM, keeping
 * each sequence that raises the accumulated transition coverage. Within a sequence, vectors that
 * add no coverage are buffered and appended only once a later vector gains coverage, so
 * unproductive vectors at the end are dropped. Both loops stop after too many vectors or sequences
 * without progress, measured against a limit derived from the transition and state counts. The
 * kept sequences, each mapped to its coverage, go to TestMinimiser, and getCoverage reads the
 * shared totalCoverage.
 */
package ru.galrivex.retrascope.engine.efsm.generator.test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.retrascope.engine.basis.TestGenerator;
import ru.galrivex.retrascope.engine.efsm.simulator.ModuleSimulator;
import ru.galrivex.retrascope.engine.efsm.simulator.ProcessSimulator;
import ru.galrivex.retrascope.model.basis.EventList;
import ru.galrivex.retrascope.model.efsm.Efsm;
import ru.galrivex.retrascope.model.efsm.EfsmModule;
import ru.galrivex.retrascope.model.efsm.EfsmTransition;
import ru.galrivex.retrascope.model.efsm.GuardedAction;
import ru.galrivex.retrascope.result.test.Sequence;
import ru.galrivex.retrascope.result.test.Test;
import ru.galrivex.retrascope.result.test.TestCoverage;
import ru.galrivex.retrascope.result.test.Vector;
import ru.galrivex.retrascope.result.test.efsm.EfsmTransitionCoverage;
import ru.galrivex.retrascope.util.Log;

final class Generator extends TestGenerator
{
	/** The EFSM system simulator used to generate paths. */
	private final ModuleSimulator simulator;
	
	/** A number of times when any single loop can be executed */
	private final int loopLimit;
	
	/**
	 * Coverage accumulated over all kept sequences. It starts from the simulator's coverage at
	 * construction and is widened by include only when a sequence is kept.
	 */
	private final EfsmTransitionCoverage totalCoverage;
	
	/**
	 * Paths traversed by kept sequences, one set per EFSM. Keys exist only for single-testable
	 * EFSMs, so lookups at the keep step are guarded by the same singleTestable check.
	 */
	private final Map<Efsm, Set<List<EfsmTransition>>> traversedPaths;
	
	private final String logEntryHeader;
	
	private final boolean singleSequenceMode;
	
	public Generator(EfsmModule system, int loopLimit)
	{
		this.simulator = new ModuleSimulator(system);
		// A negative loopLimit throws IllegalArgumentException; zero is accepted.
		if (loopLimit < 0)
			throw new IllegalArgumentException("loopLimit is lesser than zero");
		logEntryHeader = "EFSM.TestGenerator." + system.getName() + ": ";
		this.loopLimit = loopLimit;
		this.totalCoverage = new EfsmTransitionCoverage(simulator.getCoverage());
		this.traversedPaths = new HashMap<Efsm, Set<List<EfsmTransition>>>();
		
		// Set when any single-testable EFSM has no reset guarded actions; EFSMs that are not
		// single-testable are only logged and never affect it.
		boolean singleSequenceModeBuffer = false;
		for (Efsm efsm : system.getNonInitialEfsms())
		{
			if (efsm.singleTestable())
			{
				traversedPaths.put(efsm, new HashSet<List<EfsmTransition>>());
				
				if (efsm.getResetGuardedActions().isEmpty())
					singleSequenceModeBuffer = true;
			}
			else
				Log.printWarn("The efsm can't be tested as a single one: " + efsm.getName());
		}
		singleSequenceMode = singleSequenceModeBuffer;
	}

	@Override
	public Test generateTest()
	{
		// A module without non-initial EFSMs yields this empty test without running generation.
		Test test = new Test();
		List<Efsm> efsms = new ArrayList<Efsm>(simulator.getSimulatedModel().getNonInitialEfsms());
		
		if (!efsms.isEmpty())
		{
			Map<Sequence, EfsmTransitionCoverage> sequences = generateRandomly();
			Log.printDebug(logEntryHeader + "generation has been finished successfully. "
					+ "Total coverage: " + totalCoverage);
			Log.printDebug(logEntryHeader + "total amount of sequences in the generated test before minimisation: " +
					sequences.size());
			Log.printDebug(logEntryHeader + "total amount of vectors in the generated test before minimisation: " +
					new Test(new ArrayList<Sequence>(sequences.keySet())).getVectorsAmount());
			// The minimised test replaces the empty one; the vector counts logged before and after
			// show how much minimisation removed.
			test = TestMinimiser.minimise(sequences);
			
			Log.printDebug(logEntryHeader + "total amount of sequences in the generated test after minimisation: " +
						test.getSequencesAmount());
			Log.printDebug(logEntryHeader + "total amount of vectors in the generated test after minimisation: " +
						test.getVectorsAmount());
			// Lists the transitions that the random phase never reached.
			for (EfsmTransition transition : totalCoverage.getUncoveredTransitions())
				Log.printDebug(logEntryHeader + "uncovered transition: " + transition);
		}
		return test;
	}
	
	/**
	 * Runs the outer loop, one sequence per pass, and returns each kept sequence with its own
	 * coverage. It ends when totalCoverage is full, when the count of discarded sequences exceeds
	 * noProgressLimit, or when no reset vector is obtained.
	 */
	private Map<Sequence, EfsmTransitionCoverage> generateRandomly()
	{
		Map<Sequence, EfsmTransitionCoverage> sequences = new HashMap<Sequence, EfsmTransitionCoverage>();
		Set<Efsm> efsms = simulator.getSimulatedModel().getNonInitialEfsms();
	
		// the storage of the current state of iterators generating sequences which may be appended to the current one
		Map<Efsm, Iterator<Vector>> vectorIterators = new HashMap<Efsm, Iterator<Vector>>(efsms.size());
		
		/** Limit of subsequent invalid sequences which may appear while generating a test. */
		int noProgressLimit = getNoProgressLimit();
		
		/** A counter used to keep a number of subsequent invalid sequences. */
		int sequenceNoProgressCounter = 0;
		
		// Sorted again before every vector, by descending coverage.
		List<RandomGenerator> generators = new LinkedList<RandomGenerator>();
		// EFSMs that are not single-testable get no generator.
		for (Efsm efsm : efsms)
			if (efsm.singleTestable())
				generators.add(new RandomGenerator(simulator.getSubSimulator(efsm)));
		
		// orders generators by descending coverage of their EFSMs
		Comparator<RandomGenerator> comparator = new Comparator<RandomGenerator>()
		{
			@Override
			public int compare(RandomGenerator generator1, RandomGenerator generator2)
			{
				BigDecimal coverage1 = simulator.getSubSimulator(generator1.getEfsm()).getCoverage().getPercentage();
				BigDecimal coverage2 = simulator.getSubSimulator(generator2.getEfsm()).getCoverage().getPercentage();
				// The operands are reversed to give descending order, so an EFSM at 80% sorts
				// before one at 40%.
				return coverage2.compareTo(coverage1);
			}
		};
			
		
		// the generation loop where test sequences are generated one after another
		while (!totalCoverage.isFull() && sequenceNoProgressCounter <= noProgressLimit)
		{
			Log.printDebug(logEntryHeader + "starting a new sequence");
			// The simulator is reset before the reset vector is built, because that vector is
			// assembled by enabling guarded actions through the process simulators.
			simulator.reset();
			Vector resetVector = resetModuleSimulator();
			if (resetVector == null)
				break;
			// The vector resetting all the sub-processes is simulated just to not lose its reaction.
			simulator.simulateVector(resetVector);
			
			for (RandomGenerator generator : generators)
			{
				// Each sequence takes new iterators from the generators, replacing the previous
				// sequence's iterators in the map.
				vectorIterators.put(generator.getEfsm(), generator.getNextSequenceIterator());
			}
			
			Sequence sequence = new Sequence();
			sequence.addVector(resetVector);
			// the storage of currently traversed paths, one per EFSM
			Map<Efsm, List<EfsmTransition>> currentPaths = new HashMap<Efsm, List<EfsmTransition>>(efsms.size());
			for (Efsm efsm : efsms)
				currentPaths.put(efsm, new ArrayList<EfsmTransition>());
			
			int vectorNoProgressCounter = 0;
			List<Vector> bufferedVectors = new ArrayList<Vector>();
			// Baseline coverage for the sequence, taken after the reset vector has been simulated,
			// so transitions covered by the reset count as already covered when later vectors are
			// judged.
			EfsmTransitionCoverage sequenceCoverage = simulator.getCoverage();
			// the loop generating a single sequence
			while (vectorNoProgressCounter <= noProgressLimit)
			{
				// Generators are re-sorted before every vector because simulation changes each
				// EFSM's coverage. The least covered EFSM's generator runs last, and its non-null
				// vector becomes the current one.
				Collections.sort(generators, comparator);
				
				Vector currentVector = new Vector();
				boolean success = false;
				
				// Generators are chained: each one fixes inputs from the vector built so far
				// before asking its iterator for the next vector. A null result leaves
				// currentVector unchanged. The vector is used if at least one generator produced
				// one; if none did, the sequence ends.
				for (RandomGenerator generator : generators)
				{
					Iterator<Vector> sequenceIterator = vectorIterators.get(generator.getEfsm());
					generator.fixInputs(currentVector);
					Vector generatedVector = sequenceIterator.next();
					
					if (generatedVector != null)
					{
						success = true;
						currentVector = generatedVector;
					}
				}
				if (!success)
					break;
								
				// Inputs that no generator assigned get values respecting the module invariants
				// before simulation.
				TestGeneratorUtils.randomiseUnusedInputs(simulator.getSimulatedModel(), currentVector);
				simulator.simulateVector(currentVector);
				
				for (Efsm efsm : efsms)
				{
					if (efsm.singleTestable())
					{
						ProcessSimulator subSimulator = simulator.getSubSimulator(efsm);
						EfsmTransition lastTraversed = subSimulator.getLastTraversedTransition();
						List<EfsmTransition> currentPath = currentPaths.get(efsm);
						// Recorded for every simulated vector, including ones later buffered. That
						// is why the tail is trimmed below.
						currentPath.add(lastTraversed);
					}
				}
				
				// The comparison is against the coverage at the last vector that made progress,
				// not the previous vector, so a run of buffered vectors is measured as a whole.
				BigDecimal oldCoveragePercentage = sequenceCoverage.getPercentage();
				EfsmTransitionCoverage bufferedSequenceCoverage = simulator.getCoverage();
				BigDecimal newCoveragePercentage = bufferedSequenceCoverage.getPercentage();
				
				// if the coverage gains nothing new, the vector is buffered
				if (newCoveragePercentage.compareTo(oldCoveragePercentage) <= 0)
				{
					vectorNoProgressCounter ++;
					bufferedVectors.add(currentVector);
					Log.printDebug(logEntryHeader + "there is no progress in sequence coverage. "
							+ "Buffering the last vector. No progress counter: " + vectorNoProgressCounter
							+ ". No progress limit: " + noProgressLimit);
				}
				else
				{
					Log.printDebug(logEntryHeader + "the new vector has increased current sequence coverage "
							+ "from " + oldCoveragePercentage + " to " + newCoveragePercentage + "%");
					
					// Buffered vectors are kept once a later vector gains coverage, since the
					// simulator reached the gaining state through them. They are appended before
					// the current vector to preserve the simulated order.
					if (!bufferedVectors.isEmpty())
					{
						sequence.addVectors(bufferedVectors);
						bufferedVectors.clear();
						vectorNoProgressCounter = 0;
					}
					sequence.addVector(currentVector);
					sequenceCoverage = bufferedSequenceCoverage;
					
					// stop the sequence once it makes the total coverage full; the check below then
					// keeps it
					EfsmTransitionCoverage testedTotalCoverage = new EfsmTransitionCoverage(totalCoverage);
					testedTotalCoverage.include(sequenceCoverage);
					if (testedTotalCoverage.isFull())
					{
						Log.printDebug(logEntryHeader + "total coverage is full now");
						break;
					}
				}
			}
			
			// checking if the sequence coverage can increase total coverage
			BigDecimal oldCoveragePercentage = totalCoverage.getPercentage();
			// The same copy-and-include trial is made at sequence level; totalCoverage changes
			// only when the trial percentage is higher.
			EfsmTransitionCoverage bufferedTotalCoverage = new EfsmTransitionCoverage(totalCoverage);
			bufferedTotalCoverage.include(sequenceCoverage);
			BigDecimal newCoveragePercentage = bufferedTotalCoverage.getPercentage();
			
			// if the coverage gains nothing new, the sequence is discarded
			if (newCoveragePercentage.compareTo(oldCoveragePercentage) > 0)
			{
				Log.printDebug(logEntryHeader + "the new sequence has increased total coverage "
						+ "from " + oldCoveragePercentage + " to " + newCoveragePercentage + "%");
				
				totalCoverage.include(bufferedTotalCoverage);
				// fixing traversed paths of single-tested efsms
				for (Efsm efsm : efsms)
				{
					if (efsm.singleTestable())
					{
						List<EfsmTransition> path = currentPaths.get(efsm);
						// Each simulated vector appended one transition per path, but the buffered
						// vectors left at the end were never added to the sequence. Removing that
						// many tail entries makes the path match the sequence; for example, 7
						// vectors simulated after the reset with the last 2 still buffered leave 5
						// transitions.
						for (int i = 1; i <= bufferedVectors.size(); i++)
							path.remove(path.size() - 1);
						traversedPaths.get(efsm).add(path);
					}
				}
				
				sequences.put(sequence, new EfsmTransitionCoverage(sequenceCoverage));
			}
			else
			{
				// Counts discarded sequences; it is not reset when a later sequence is kept.
				sequenceNoProgressCounter ++;
				Log.printDebug(logEntryHeader + "there is no progress in total coverage. "
						+ "Skipping the last sequence. No progress counter: " + sequenceNoProgressCounter
						+ ". No progress limit: " + noProgressLimit);
			}
		}
		
		Log.printDebug(logEntryHeader + "the random phase of generation has been finished successfully. "
				+ "Total coverage: " + totalCoverage);
		return sequences;
	}
	
	/**
	 * Builds one vector that resets every process. For each process simulator it tries the reset
	 * guarded actions in order and keeps the first one that enableGuardedAction can satisfy, given
	 * the events and assignments already in the vector, so later processes must agree with earlier
	 * choices. A warning is logged only when all of a process's reset actions fail; a process with
	 * none is passed silently.
	 */
	private Vector resetModuleSimulator()
	{
		Log.printDebug(logEntryHeader + "resetting the module");
		Vector vector = new Vector();
		for (ProcessSimulator processSimulator : simulator.getSubSimulators())
		{
			Collection<GuardedAction> rstActions = processSimulator.getSimulatedModel().getResetGuardedActions();
			Iterator<GuardedAction> iterator = rstActions.iterator();
			
			while (iterator.hasNext())
			{
				GuardedAction next = iterator.next();
				EventList eventList = vector.getEventList();
				Map<String, NodeValue> assignments = vector.getAssignments();
				Vector candidateVector = processSimulator.enableGuardedAction(next, eventList, assignments);
				if (candidateVector != null)
				{
					vector = candidateVector;
					break;
				}
				else if (!iterator.hasNext())
					Log.printWarn(logEntryHeader + "failed to reset the process: " + processSimulator.getName());
			}
		}
		Log.printDebug(logEntryHeader + "the module has been reset");
		TestGeneratorUtils.randomiseUnusedInputs(simulator.getSimulatedModel(), vector);
		return vector;
	}
	
	/**
	 * Defines how many subsequent steps without coverage progress the generation tolerates.
	 * 
	 * @return the total transition count divided by the total state count of the module's FSMs.
	 */
	private int getNoProgressLimit()
	{
		int transitionsAmount = 0;
		int statesAmount = 0;
		for (Efsm efsm : simulator.getSimulatedModel().getNonInitialEfsms())
		{
			transitionsAmount += efsm.getTransitionNum();
			statesAmount += efsm.getStateNum();
		}
		
		// Integer division: 10 transitions over 4 states gives a limit of 2, so three vectors or
		// sequences without progress stop the corresponding loop.
		return transitionsAmount / statesAmount; 
	}

	@Override
	public TestCoverage getCoverage()
	{
		// Returns the live accumulated object, which generateTest keeps updating.
		return totalCoverage;
	}
}
