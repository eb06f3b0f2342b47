/*
 * Runs the command-line tool and a test engine's option parser. The cases cover help output, the
 * errors for an unknown engine or a missing input, which options an engine accepts, and how a
 * restricted option rejects a value. The run helper captures both output streams, so exit codes
 * and messages can be compared exactly.
 */
package ru.galrivex.retrascope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import ru.galrivex.retrascope.basis.Arguments;
import ru.galrivex.retrascope.basis.Engine;
import ru.galrivex.retrascope.basis.Parameter;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;

public class RetrascopeTest {
    /**
     * OUT takes a value and FLAG none; METHOD accepts only bdd or bmc.
     */
    private static final Parameter OUT = new Parameter("out", true, "Output file");
    private static final Parameter FLAG = new Parameter("flag", false, "A flag");
    private static final Parameter METHOD = new Parameter("method", new String[] {"bdd", "bmc"}, "Method");

    /**
     * The anonymous engine registers its parameters in an instance initialiser, including the
     * tool's debug option.
     */
    private static final Engine ENGINE = new Engine("test") {
        {
            addParameter(OUT);
            addParameter(FLAG);
            addParameter(METHOD);
            addParameter(Retrascope.TOOL_DEBUG_PARAM);
        }
    };

    private String out;
    private String err;

    private int run(String... args) {
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        // Output goes into UTF-8 buffers and is restored in finally, so a throwing run still puts
        // the console back and fills out and err.
        System.setOut(new PrintStream(outBytes, true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(errBytes, true, StandardCharsets.UTF_8));
        try {
            return Retrascope.run(args);
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
            out = outBytes.toString(StandardCharsets.UTF_8);
            err = errBytes.toString(StandardCharsets.UTF_8);
        }
    }

    @Test
    public void helpListsEnginesAndEachOptionOnce() {
        assertEquals(0, run("--help"));
        assertTrue(out, out.contains("  vhdl-parser: vhd -> cfg"));
        assertTrue(out, out.contains("  cfg-graphml-printer: cfg -> cfg-graphml"));
        for (String option : new String[] {"--engines <arg>", "--debug [arg]", "--cfg-graphml <arg>"}) {
            // indexOf equals lastIndexOf only if the option appears at most once; the contains
            // check below rules out both being -1.
            assertEquals(option, out.indexOf("  " + option), out.lastIndexOf("  " + option));
            assertTrue(option, out.contains("  " + option));
        }
    }

    @Test
    public void unknownEngineStopsBeforeAnyEngineRuns() {
        assertEquals(1, run("--engines", "vhdl-parser,nope", "missing.vhd"));
        // The whole error stream is this one line, so nothing else reports on missing.vhd.
        assertEquals("retrascope: Unknown engine 'nope' (see --help for the engines)", err.trim());
    }

    @Test
    public void failingEngineGivesOneMessage() throws Exception {
        File file = File.createTempFile("cfg", ".graphml");
        file.deleteOnExit();
        // The output file exists but nothing produced cfg, so the printer fails with one message
        // prefixed by its name.
        assertEquals(1, run("--engines", "cfg-graphml-printer", "--cfg-graphml", file.getPath()));
        assertEquals("retrascope: cfg-graphml-printer: The input 'cfg' is missing", err.trim());
    }

    @Test
    public void engineParsesOnlyItsOwnOptions() throws Exception {
        // Other engines' options, their values and positional files are passed over; --method=bdd
        // gives a value after an equals sign.
        Arguments args = ENGINE.parseCommandLine(new String[] {"--engines", "a,b", "--foreign", "x",
            "--out", "o.txt", "design.vhd", "--flag", "--method=bdd", "--debug", "stimuli.xml"});
        assertEquals("o.txt", args.getValue(OUT));
        assertTrue(args.contains(FLAG));
        assertEquals("bdd", args.getValue(METHOD));
        // An optional value is not taken from an input file.
        assertTrue(args.contains(Retrascope.TOOL_DEBUG_PARAM));
        assertEquals("default.log", args.getValue(Retrascope.TOOL_DEBUG_PARAM, "default.log"));

        // Here the optional value is taken, and the unknown --other is ignored.
        args = ENGINE.parseCommandLine(new String[] {"--debug", "my.log", "--other"});
        assertEquals("my.log", args.getValue(Retrascope.TOOL_DEBUG_PARAM));
        assertFalse(args.contains(OUT));
    }

    @Test
    public void restrictedParameterRejectsOtherValues() throws Exception {
        try {
            // sat is outside bdd|bmc; the message names the value and the allowed set, and fail()
            // catches a missing exception.
            ENGINE.parseCommandLine(new String[] {"--method", "sat"});
            fail();
        } catch (RetrascopeRuntimeException e) {
            assertEquals("Invalid value 'sat' of option --method <bdd|bmc>", e.getMessage());
        }
    }
}
