/*
 * Computes and reports EFSM transition coverage of test sequences. collectCoverage pairs each test
 * with the top module at the same index and simulates every sequence of that test from reset. It
 * records the coverage each sequence reaches on its own. printEfsmTransitionCoverage then merges
 * the coverages of one test's sequences and logs the combined figure.
 */
package ru.galrivex.retrascope.engine.efsm.simulator;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.efsm.EfsmModel;
import ru.galrivex.retrascope.model.efsm.EfsmModule;
import ru.galrivex.retrascope.model.efsm.EfsmTransition;
import ru.galrivex.retrascope.result.test.Sequence;
import ru.galrivex.retrascope.result.test.Test;
import ru.galrivex.retrascope.result.test.TestModel;
import ru.galrivex.retrascope.result.test.efsm.EfsmTransitionCoverage;
import ru.galrivex.retrascope.util.Log;

public final class EfsmSimulatorUtils {
    private EfsmSimulatorUtils() {}

    /** Initialize map of coverages for each sequence.
     * @param testModel The test model
     * @param efsmModel The EFSM model
     * @return The map: key - sequence, value - an initialized coverage*/
    public static Map<Sequence, EfsmTransitionCoverage> collectCoverage(TestModel testModel, EfsmModel efsmModel) {
        Map<Sequence, EfsmTransitionCoverage> covMap = new LinkedHashMap<Sequence, EfsmTransitionCoverage>();
        List<Test> tests = testModel.getTests();
        List<EfsmModule> topModules = efsmModel.getModules();
        // Tests and top modules are matched by index, so their counts must be equal.
        InvariantChecks.checkTrue(tests.size() == topModules.size());
        for (int i = 0; i < tests.size(); i++) {
            //For every top module make a separate simulator
            EfsmModule topModule = topModules.get(i);
            // One simulator is reused for all sequences of a test; the resets below make each
            // sequence start from the reset state with empty coverage.
            ModuleSimulator simulator = new ModuleSimulator(topModule);
            Test test = tests.get(i);
            List<Sequence> sequences = test.getSequences();
            for (Sequence sequence: sequences) {
                simulator.reset();
                simulator.resetCoverage();
                simulator.simulateSequence(sequence);
                EfsmTransitionCoverage coverage = simulator.getCoverage();
                // If a sequence appears twice, the first coverage is kept and only an error is
                // logged.
                if (covMap.containsKey(sequence)) {
                    //This should not happen.
                    //Add more covered transitions to one sequence
                    Log.printError("ERROR: Need to add more covered transitions to one sequence.");
                } else {
                    covMap.put(sequence, coverage);
                }
            }
        }
        return covMap;
    }

    public static void printEfsmTransitionCoverage(Map<Sequence, EfsmTransitionCoverage> map, Test test) {
        List<Sequence> sequences = test.getSequences();
        // A test with no sequences is reported as 0% without touching the map.
        if (sequences.isEmpty()) {
            Log.printInfo("EFSM transition coverage: 0%.");
            return;
        }
        Iterator<Sequence> iterator = sequences.iterator();
        // The combined coverage starts from the first sequence's coverage, and transitions covered
        // by any later sequence are marked in it.
        EfsmTransitionCoverage coverage = new EfsmTransitionCoverage(map.get(iterator.next()));
        while (iterator.hasNext()) {
            EfsmTransitionCoverage sequenceCoverage = map.get(iterator.next());
            Set<EfsmTransition> coveredBySequence = sequenceCoverage.getCoveredTransitions();
            for (EfsmTransition transition: coveredBySequence)
            {
                if (!coverage.isCovered(transition))
                    coverage.markTransitionAsCovered(transition);
            }
        }

        Log.printInfo(String.format("EFSM transition coverage: %s%% (%d/%d).",
                                    String.valueOf(coverage.getPercentage()),
                                    coverage.getCoveredTransitions().size(),
                                    coverage.getCoveredTransitions().size() + coverage.getUncoveredTransitions().size()));
    }

}
