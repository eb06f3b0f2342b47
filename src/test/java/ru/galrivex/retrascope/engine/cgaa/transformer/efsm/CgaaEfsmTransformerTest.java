/*
 * Builds EFSMs from VHDL designs and checks their states and transitions; its static transform and
 * describe helpers are also used by the other engine tests. transform runs three engines directly
 * rather than through the command line, handing each one the entities produced so far and storing
 * its result under its output type, so later engines see earlier output. The tests then look at
 * the state set, the initial state and the transition strings under the --state-vars and
 * --state-max-num options.
 */
package ru.galrivex.retrascope.engine.cgaa.transformer.efsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.galrivex.retrascope.Retrascope;
import ru.galrivex.retrascope.basis.Arguments;
import ru.galrivex.retrascope.basis.Engine;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.basis.FileNames;
import ru.galrivex.retrascope.engine.cfg.transformer.cgaa.CfgCgaaTransformer;
import ru.galrivex.retrascope.model.efsm.Efsm;
import ru.galrivex.retrascope.model.efsm.EfsmModel;
import ru.galrivex.retrascope.model.efsm.EfsmState;
import ru.galrivex.retrascope.model.efsm.EfsmTransition;
import ru.galrivex.retrascope.parser.vhdl.VhdlParser;

public class CgaaEfsmTransformerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs the parser and both transformers on the design and returns the EFSMs of its top module.
     */
    public static List<Efsm> transform(String design, String... options) {
        // The design path goes after the options, as on the command line, and a FileNames entity
        // for the "vhd" type holds the same path as the input file list.
        List<String> args = new ArrayList<>(Arrays.asList(options));
        args.add(design);
        FileNames files = new FileNames("vhd");
        files.add(design);

        Map<EntityType, Entity> entities = new HashMap<>();
        entities.put(Arguments.TYPE, new Arguments(args.toArray(new String[0])));
        entities.put(EntityType.get("vhd"), files);
        for (Engine engine : new Engine[] {new VhdlParser(), new CfgCgaaTransformer(), new CgaaEfsmTransformer()}) {
            // Each engine gets a copy of the map, so it sees a snapshot of the entities so far;
            // the array order is the pipeline order.
            entities.put(engine.getOutputType(), engine.start(new HashMap<>(entities)));
        }
        // Only the processes of the first module are returned, as a new list.
        return new ArrayList<>(((EfsmModel) entities.get(EfsmModel.TYPE)).getModules().get(0).getProcesses());
    }

    /**
     * Each transition as "source -> destination clocks guard / action".
     */
    public static Set<String> describe(Efsm efsm) {
        // A LinkedHashSet keeps transition order and merges equal strings; as the expected strings
        // show, an empty clock set leaves two spaces before the guard and an empty action leaves a
        // trailing "/ ".
        Set<String> transitions = new LinkedHashSet<>();
        for (EfsmTransition transition : efsm.getTransitions()) {
            transitions.add(transition.getSrc().getNode() + " -> " + transition.getDst().getNode() + " "
                + transition.getClocks() + " " + transition.getGuardNode() + " / " + transition.getAction());
        }
        return transitions;
    }

    private static Efsm counter(String... options) throws Exception {
        return design("counter.vhd", options);
    }

    private static Efsm design(String name, String... options) throws Exception {
        return transform(new File(CgaaEfsmTransformerTest.class.getResource("/vhdl/" + name).toURI()).getPath(),
            options).get(0);
    }

    /**
     * Each state is rendered by toString of its node, so it reads as its defining condition, such
     * as (EQ CNT 0101).
     */
    private static Set<String> states(Efsm efsm) {
        Set<String> states = new LinkedHashSet<>();
        for (EfsmState state : efsm.getStates()) {
            states.add(state.getNode().toString());
        }
        return states;
    }

    @Test
    public void writesTheCountsToTheDebugFile() throws Exception {
        File design = new File(getClass().getResource("/vhdl/counter.vhd").toURI());
        File log = new File(folder.getRoot(), "cgaa.log");
        assertEquals(0, Retrascope.run(new String[] {"--engines", "vhdl-parser,cfg-cgaa-transformer,cgaa-efsm-transformer",
            "--debug", log.getPath(), design.getPath()}));

        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The debug file holds a single line of counts, and the totals cover both EFSMs of the
        // design.
        assertEquals("modules=COUNTER states=17 transitions=49 efsms=2", text.trim());
    }

    @Test
    public void aClockedRegisterBecomesStatesWithGuardedTransitions() throws Exception {
        Efsm efsm = counter();

        // CNT has 4 bits, so 16 values give 16 states; each state has 3 outgoing transitions
        // (reset, an enabled step that either increments or wraps at 1001, and a hold when EN is
        // not 1), 16 × 3 = 48.
        assertEquals(16, efsm.getStateNum());
        Set<String> transitions = describe(efsm);
        assertEquals(48, transitions.size());
        for (String transition : new String[] {
            "(EQ CNT 0101) -> (EQ CNT 0000)  (EQ RST 1) / CNT := 0000",
            "(EQ CNT 0011) -> (EQ CNT 0100) POSITIVE_EDGE(CLK) (AND (NOT (EQ RST 1)) (EQ EN 1) (NOT (EQ CNT 1001)))"
                + " / CNT := (BVADD CNT 0001)",
            "(EQ CNT 1001) -> (EQ CNT 0000) POSITIVE_EDGE(CLK) (AND (NOT (EQ RST 1)) (EQ EN 1) (EQ CNT 1001))"
                + " / CNT := 0000",
            "(EQ CNT 0111) -> (EQ CNT 0111) POSITIVE_EDGE(CLK) (AND (NOT (EQ RST 1)) (NOT (EQ EN 1))) / "}) {
            assertTrue(transition, transitions.contains(transition));
        }
    }

    @Test
    public void theStateVariablesAreTheNamedOnes() throws Exception {
        Efsm efsm = counter("--state-vars", "en");

        // Naming EN as the state variable gives one state per value of that 1-bit signal.
        assertEquals(new LinkedHashSet<>(Arrays.asList("(EQ EN 0)", "(EQ EN 1)")), states(efsm));
    }

    @Test
    public void tooManyValuesGiveTheStatesOfThePathConditionsAndTheInitialOne() throws Exception {
        // A limit of 10 is below the 16 values of CNT, so the states become the path condition CNT
        // = 1001 and its negation, with the negation as the initial state, and the wrap transition
        // leads from the first to the second.
        Efsm efsm = counter("--state-max-num", "10");

        assertEquals(new LinkedHashSet<>(Arrays.asList("(EQ CNT 1001)", "(NOT (EQ CNT 1001))")), states(efsm));
        assertEquals("(NOT (EQ CNT 1001))", efsm.getInitialState().getNode().toString());
        assertTrue(describe(efsm).contains("(EQ CNT 1001) -> (NOT (EQ CNT 1001)) POSITIVE_EDGE(CLK)"
            + " (AND (NOT (EQ RST 1)) (EQ EN 1) (EQ CNT 1001)) / CNT := 0000"));
    }

    @Test
    public void anIntegerRangeGivesAStatePerValueOfTheRange() throws Exception {
        // An integer ranging from 2 to 5 gives four states, one per value.
        assertEquals(new LinkedHashSet<>(Arrays.asList("(EQ S 2)", "(EQ S 3)", "(EQ S 4)", "(EQ S 5)")),
            states(design("ranged.vhd")));
    }

    @Test
    public void wideVectorsCountAllTheirValues() throws Exception {
        // 256 values of an 8-bit register, 65536 * 65536 of two 16-bit ones: more than the limit,
        // so the states come from the path conditions.
        assertEquals(new LinkedHashSet<>(Arrays.asList("(EQ CNT 11111111)", "(NOT (EQ CNT 11111111))")),
            states(design("byte.vhd")));
        // The path separator joins several state-variable names inside one option value.
        assertEquals(new LinkedHashSet<>(Arrays.asList("(EQ X 1111111111111111)", "(NOT (EQ X 1111111111111111))")),
            states(design("pair.vhd", "--state-vars", "x" + File.pathSeparator + "y")));
    }
}
