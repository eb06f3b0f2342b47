package ru.galrivex.retrascope.engine.efsm.generator.test;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.efsm.EfsmTransition;
import ru.galrivex.retrascope.result.test.Sequence;
import ru.galrivex.retrascope.result.test.Test;
import ru.galrivex.retrascope.result.test.efsm.EfsmTransitionCoverage;

/**
 * Keeps the fewest sequences that still cover every transition the given ones cover.
 */
final class TestMinimiser
{
	private TestMinimiser() {}
	
	/**
	 * Greedily takes the sequence that covers the most transitions not yet covered (the shorter one
	 * on a tie) until no sequence adds any.
	 */
	static Test minimise(Map<Sequence, EfsmTransitionCoverage> sequences)
	{
		InvariantChecks.checkNotNull(sequences);
		// A copy, so removing picked sequences leaves the caller's map unchanged; insertion order
		// decides ties of equal gain and equal length in favour of the earlier sequence.
		Map<Sequence, EfsmTransitionCoverage> candidates = new LinkedHashMap<Sequence, EfsmTransitionCoverage>(sequences);
		Set<EfsmTransition> covered = new HashSet<EfsmTransition>();
		Test test = new Test();
		while (true)
		{
			Sequence best = null;
			// Starting at 0 means a sequence that adds nothing is never taken, so an empty map
			// gives an empty test.
			int bestGain = 0;
			for (Map.Entry<Sequence, EfsmTransitionCoverage> candidate : candidates.entrySet())
			{
				Set<EfsmTransition> gain = new HashSet<EfsmTransition>(candidate.getValue().getCoveredTransitions());
				gain.removeAll(covered);
				// The length tie-break applies only once some sequence is chosen and only when it
				// is strictly shorter.
				if (gain.size() > bestGain || gain.size() == bestGain && best != null
						&& candidate.getKey().getLength() < best.getLength())
				{
					best = candidate.getKey();
					bestGain = gain.size();
				}
			}
			if (best == null)
				return test;
			// Removed so no sequence is picked twice; its transitions no longer count as gain for
			// the others.
			covered.addAll(candidates.remove(best).getCoveredTransitions());
			test.addSequence(best);
		}
	}
}
