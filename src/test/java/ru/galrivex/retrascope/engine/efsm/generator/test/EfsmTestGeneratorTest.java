/*
 * Checks test generation for EFSMs: a full run through the command line that logs the size and
 * transition coverage of each top module's test, the first vector of each generated sequence,
 * reading an input's range from its invariant, and the minimiser that picks sequences by coverage.
 * counterEfsm reuses the transform helper of CgaaEfsmTransformerTest and keeps the EFSM with the
 * most transitions. Generator, TestGeneratorUtils and TestMinimiser are called directly from
 * within their package.
 */
package ru.galrivex.retrascope.engine.efsm.generator.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.retrascope.Retrascope;
import ru.galrivex.retrascope.engine.cgaa.transformer.efsm.CgaaEfsmTransformerTest;
import ru.galrivex.retrascope.model.basis.VariableDeclaration;
import ru.galrivex.retrascope.model.basis.VariableDescriptor;
import ru.galrivex.retrascope.model.basis.VariableType;
import ru.galrivex.retrascope.model.efsm.Efsm;
import ru.galrivex.retrascope.model.efsm.EfsmModule;
import ru.galrivex.retrascope.model.efsm.EfsmTransition;
import ru.galrivex.retrascope.result.test.Sequence;
import ru.galrivex.retrascope.result.test.Vector;
import ru.galrivex.retrascope.result.test.efsm.EfsmTransitionCoverage;

public class EfsmTestGeneratorTest {
    /**
     * The name already includes its folder, such as /vhdl/ or /efsm/, unlike the helpers of the
     * other tests.
     */
    private static String design(String name) throws Exception {
        return new File(EfsmTestGeneratorTest.class.getResource(name).toURI()).getPath();
    }

    /** The EFSM of the counter's clocked process. */
    private static Efsm counterEfsm() throws Exception {
        // Choosing by transition count picks the counter's clocked process, which has more
        // transitions than its other process.
        return Collections.max(CgaaEfsmTransformerTest.transform(design("/vhdl/counter.vhd")),
            Comparator.comparingInt(Efsm::getTransitionNum));
    }

    @Test
    public void generatesTheTestOfEachTopModuleThroughMainAndLogsTheCoverage() throws Exception {
        PrintStream stderr = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true, StandardCharsets.UTF_8));
        try {
            // --toplevel lists both modules joined by the path separator, and both designs are
            // parsed in one run.
            assertEquals(0, Retrascope.run(new String[] {"--engines",
                "vhdl-parser,cfg-cgaa-transformer,cgaa-efsm-transformer,efsm-test-generator", "--toplevel",
                "latch" + File.pathSeparator + "counter", design("/efsm/latch.vhd"), design("/vhdl/counter.vhd")}));
        } finally {
            System.setErr(stderr);
        }
        String log = err.toString(StandardCharsets.UTF_8);
        // The sequence that makes the coverage full is kept.
        assertTrue(log, log.matches("(?s).*EFSM test of the module LATCH: 1 sequences, 2 vectors\n"
            + "INFO: EFSM transition coverage: 100.00% \\(1/1\\)\\.\n"
            + "INFO: EFSM test of the module COUNTER: [1-9][0-9]* sequences, [0-9]+ vectors\n"
            + "INFO: EFSM transition coverage: [1-9][0-9.]*% \\([0-9]+/49\\)\\.\n.*"));
    }

    @Test
    public void aResetVectorStartsEachSequence() throws Exception {
        // The generator is built on the module that holds the counter EFSM.
        ru.galrivex.retrascope.result.test.Test test = new Generator(counterEfsm().getParentContainer(), 1).generateTest();

        assertFalse(test.getSequences().isEmpty());
        for (Sequence sequence : test.getSequences()) {
            sequence.initIterator();
            // The iterator must be initialised before next, and String.valueOf turns a missing RST
            // value into "null" so the comparison fails instead of throwing.
            assertEquals("1", String.valueOf(sequence.next().getValue("RST")));
        }
    }

    @Test
    public void anInputRangeIsReadWhicheverBoundComesFirst() {
        // N in 3..4 draws 3 + (r mod 1) = 3.
        for (boolean lowerFirst : new boolean[] {true, false}) {
            // N is an input whose declaration has no initial value and an invariant N >= 3 and N
            // <= 4, built with the two bounds in either order across the loop.
            NodeVariable n = NodeVariable.newInteger("N");
            n.setUserData(new VariableDescriptor(VariableType.IN));
            Node lower = new NodeOperation(StandardOperation.GREATEREQ, n, NodeValue.newInteger(3));
            Node upper = new NodeOperation(StandardOperation.LESSEQ, n, NodeValue.newInteger(4));
            EfsmModule module = new EfsmModule(null, "M");
            module.declareVariables(Collections.singletonMap(n,
                new VariableDeclaration(null, lowerFirst ? Node.AND(lower, upper) : Node.AND(upper, lower))));

            Vector vector = new Vector();
            TestGeneratorUtils.randomiseUnusedInputs(module, vector);
            // Both orders of the conjunction must yield 3.
            assertEquals(NodeValue.newInteger(3), vector.getValue("N"));
        }
    }

    @Test
    public void minimisationKeepsTheCoverageWithTheFewestShortestSequences() throws Exception {
        Efsm efsm = counterEfsm();
        List<EfsmTransition> transitions = new ArrayList<>(efsm.getTransitions());
        List<Sequence> sequences = new ArrayList<>();
        Map<Sequence, EfsmTransitionCoverage> coverages = new HashMap<>();
        // Sequence i has i + 1 vectors; the last one covers nothing the second does not.
        int[][] covered = {{0, 1}, {1, 2}, {2}};
        // Sequence i gets i + 1 empty vectors and a coverage that marks the transitions listed in
        // covered[i] on the real counter EFSM.
        for (int i = 0; i < covered.length; i++) {
            Sequence sequence = new Sequence();
            EfsmTransitionCoverage coverage = new EfsmTransitionCoverage(efsm);
            for (int j = 0; j <= i; j++) {
                sequence.addVector(new Vector());
            }
            for (int transition : covered[i]) {
                coverage.markTransitionAsCovered(transitions.get(transition));
            }
            sequences.add(sequence);
            coverages.put(sequence, coverage);
        }

        // Sequences 0 and 1 together cover transitions 0, 1 and 2, and sequence 2 adds nothing to
        // them while being the longest, so only the first two are expected, in their original
        // order.
        ru.galrivex.retrascope.result.test.Test test = TestMinimiser.minimise(coverages);

        assertEquals(sequences.subList(0, 2), test.getSequences());
        EfsmTransitionCoverage total = new EfsmTransitionCoverage(efsm);
        for (Sequence sequence : test.getSequences()) {
            total.include(coverages.get(sequence));
        }
        // The union of the kept coverages must equal exactly the first three transitions.
        assertEquals(new HashSet<>(transitions.subList(0, 3)), total.getCoveredTransitions());
    }
}
