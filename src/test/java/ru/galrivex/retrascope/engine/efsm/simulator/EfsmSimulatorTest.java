/*
 * Drives the EFSM simulator through the command line with stimulus XML files and checks the
 * per-vector outputs it writes to standard error. simulate swaps System.err for a buffer, runs the
 * engine chain on a design and a stimulus file, and stores the captured text in the log field,
 * which assertOutputs and the tests then search. simulateLatch builds a one-sequence stimulus file
 * for the latch design from short "EDGE:d" strings.
 */
package ru.galrivex.retrascope.engine.efsm.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.galrivex.retrascope.Retrascope;

public class EfsmSimulatorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * simulate sets this in its finally block, so it holds the output even when the run throws; it
     * is only meaningful after a simulate call.
     */
    private String log;

    private String resource(String name) throws Exception {
        return new File(getClass().getResource(name).toURI()).getPath();
    }

    private int simulate(String design, String stimuli) throws Exception {
        PrintStream stderr = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true, StandardCharsets.UTF_8));
        try {
            // The stimulus file follows the design as a second positional argument.
            return Retrascope.run(new String[] {"--engines",
                "vhdl-parser,cfg-cgaa-transformer,cgaa-efsm-transformer,efsm-simulator", design, stimuli});
        } finally {
            System.setErr(stderr);
            log = err.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * Simulates the latch on one sequence; each vector is "EDGE:d", with an empty edge for none.
     */
    private int simulateLatch(String... vectors) throws Exception {
        StringBuilder xml = new StringBuilder("<sequences><sequence>");
        for (String vector : vectors) {
            // ":5" splits into "" and "5", so no event element is written; the edge text goes into
            // the edge attribute as given, and each vector needs a colon so parts[1] exists.
            String[] parts = vector.split(":");
            xml.append("<vector>");
            if (!parts[0].isEmpty()) {
                xml.append("<events><event variable=\"clk\" type=\"bitvector\" width=\"1\" edge=\"")
                    .append(parts[0]).append("\"/></events>");
            }
            xml.append("<transaction><variables><variable name=\"d\" type=\"integer\" value=\"").append(parts[1])
                .append("\"/></variables></transaction></vector>");
        }
        // TemporaryFolder.newFile fails if the file already exists, so simulateLatch can run only
        // once per test.
        File stimuli = folder.newFile("latch.xml");
        Files.write(stimuli.toPath(), xml.append("</sequence></sequences>").toString().getBytes(StandardCharsets.UTF_8));
        return simulate(resource("/efsm/latch.vhd"), stimuli.getPath());
    }

    private void assertOutputs(String module, String... outputs) {
        for (int i = 0; i < outputs.length; i++) {
            // Outputs are numbered from 0, one per vector, and each expected line must appear
            // whole with its newline.
            String line = "module " + module + ": output " + i + ": " + outputs[i] + "\n";
            assertTrue(line + log, log.contains(line));
        }
    }

    @Test
    public void simulatesTheStimuliOfTheCounterThroughMain() throws Exception {
        assertEquals(log, 0, simulate(resource("/vhdl/counter.vhd"), resource("/efsm/counter-stimuli.xml")));

        // The last output repeats 0011, so the fifth vector leaves the count unchanged.
        assertOutputs("COUNTER", "{COUNT=0000}", "{COUNT=0001}", "{COUNT=0010}", "{COUNT=0011}", "{COUNT=0011}");
    }

    @Test
    public void aShiftRegisterWrittenWithALoopShifts() throws Exception {
        StringBuilder xml = new StringBuilder("<sequences><sequence>");
        // Each of the four vectors carries a positive clock edge and one bit of din.
        for (String din : new String[] {"1", "0", "1", "1"}) {
            xml.append("<vector><events><event variable=\"clk\" type=\"bitvector\" width=\"1\" edge=\"POSITIVE_EDGE\"/>")
                .append("</events><transaction><variables><variable name=\"din\" type=\"bitvector\" width=\"1\" value=\"")
                .append(din).append("\"/></variables></transaction></vector>");
        }
        File stimuli = folder.newFile("shift.xml");
        Files.write(stimuli.toPath(), xml.append("</sequence></sequences>").toString().getBytes(StandardCharsets.UTF_8));

        assertEquals(log, 0, simulate(resource("/vhdl/shift.vhd"), stimuli.getPath()));
        // Trace: Q starts at 0000 and shifts left with din entering bit 0: 1 gives 0001, 0 gives
        // 0010, 1 gives 0101 and 1 gives 1011; the run must also log no warning.
        assertOutputs("SHIFT", "{Q=0001}", "{Q=0010}", "{Q=0101}", "{Q=1011}");
        assertFalse(log, log.contains("WARNING"));
    }

    @Test
    public void fewerSequencesThanTopModulesGiveOneMessage() throws Exception {
        File stimuli = folder.newFile("empty.xml");
        Files.write(stimuli.toPath(), "<sequences/>".getBytes(StandardCharsets.UTF_8));

        // An empty sequences element gives 0 sequences for the one top module, so the run exits
        // with 1 and this message ends the log.
        assertEquals(1, simulate(resource("/vhdl/counter.vhd"), stimuli.getPath()));
        assertTrue(log, log.endsWith("retrascope: efsm-simulator: The stimuli hold 0 sequence(s) for 1 top module(s):"
            + " one sequence per top module is needed\n"));
    }

    @Test
    public void aGuardedTransitionFiresOnlyOnItsClockEdge() throws Exception {
        // The vectors carry no edge, a negative edge, a positive edge and no edge, so only the
        // third writes Q = 5; the others print {}, showing that an output lists only the variables
        // written by that vector.
        assertEquals(log, 0, simulateLatch(":5", "NEGATIVE_EDGE:5", "POSITIVE_EDGE:5", ":6"));

        // The write of the third vector is not applied again in the fourth.
        assertOutputs("LATCH", "{}", "{}", "{Q=5}", "{}");
    }

    @Test
    public void anInputOutsideItsInvariantIsRefused() throws Exception {
        // d = 8 lies outside the invariant of D in the latch design, so the run stops with exit
        // code 1.
        assertEquals(1, simulateLatch("POSITIVE_EDGE:8"));
        assertTrue(log, log.contains("efsm-simulator: The stimulus value 8 of D violates its invariant"));
    }
}
