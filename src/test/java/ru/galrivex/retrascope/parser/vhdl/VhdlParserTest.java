/*
 * Runs the VHDL parser on test designs and checks the CFG it builds. The cases are an edge
 * condition turned into a switch with events, a FOR loop keeping its range and body, and a slice
 * target keeping its range. They also cover extra top-level names found beside the given file and
 * syntax errors reported with file and line. Most tests go through parseProcess, which passes the
 * parser one map holding both the design file list and the parsed command-line arguments, then
 * picks one process of the first module. The error test instead goes through Retrascope.run and
 * captures standard error.
 */
package ru.galrivex.retrascope.parser.vhdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.retrascope.Retrascope;
import ru.galrivex.retrascope.basis.Arguments;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.basis.FileNames;
import ru.galrivex.retrascope.model.basis.Assignment;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.model.basis.EventType;
import ru.galrivex.retrascope.model.basis.Range;
import ru.galrivex.retrascope.model.cfg.CfgBlockStatement;
import ru.galrivex.retrascope.model.cfg.CfgLoopStatement;
import ru.galrivex.retrascope.model.cfg.CfgModel;
import ru.galrivex.retrascope.model.cfg.CfgProcess;
import ru.galrivex.retrascope.model.cfg.CfgSwitchStatement;

public class VhdlParserTest {

    private static String resource(String name) throws Exception {
        // Resolves a name under /vhdl/ on the test classpath to a file path.
        return new File(VhdlParserTest.class.getResource("/vhdl/" + name).toURI()).getPath();
    }

    private static CfgProcess parseProcess(String design, int index) throws Exception {
        FileNames files = new FileNames("vhd");
        files.add(resource(design));
        Map<EntityType, Entity> inputs = new HashMap<>();
        // The parser takes its files and its arguments as two entries of one map keyed by entity
        // type; both entries name the same design.
        inputs.put(VhdlParser.INPUT_TYPE, files);
        inputs.put(Arguments.TYPE, new Arguments(new String[] {resource(design)}));
        CfgModel model = (CfgModel) new VhdlParser().start(inputs);
        // Only the first module is read, and the index picks among its processes.
        return model.getModules().get(0).getProcesses().get(index);
    }

    private static Assignment getAssignment(Object block) {
        // Casts to a block and takes its first assignment; any other statement kind throws
        // ClassCastException.
        return ((CfgBlockStatement) block).getAssignments().get(0);
    }

    @Test
    public void edgeConditionBecomesEventSwitch() throws Exception {
        // if rst = '1' then ... elsif clk'event and clk = '1' then ...
        CfgSwitchStatement reset = (CfgSwitchStatement) parseProcess("counter.vhd", 0).getStatement(0);
        // The elsif branch is the switch's second child, at index 1, and holds the clock switch as
        // its first statement.
        CfgSwitchStatement clock = (CfgSwitchStatement) reset.getStatement(1).getStatement(0);

        // The reset test on rst carries no events; only the edge test does.
        assertFalse(reset.hasEvents());
        Event edge = clock.getEventList().getEvents().iterator().next();
        assertEquals(EventType.POSITIVE_EDGE, edge.getType());
        // Signal names come back upper-cased, as CLK.
        assertEquals("CLK", edge.getRangedVariable().getVariableName());
    }

    @Test
    public void forLoopKeepsRangeAndBody() throws Exception {
        // for i in 0 to 7 loop p := p xor data(i); end loop;
        CfgLoopStatement loop = (CfgLoopStatement) parseProcess("parity.vhd", 0).getStatement(1);
        // The loop's range is checked through its printed description, using the configured style
        // printer.
        String text = loop.getDescription(Retrascope.getConfiguration().getStylePrinter());

        assertTrue(text, text.contains("I >= 0") && text.contains("I <= 7"));
        // The body keeps a single statement, the block assigning P.
        assertEquals(1, loop.getStatementNum());
        assertEquals("P", getAssignment(loop.getStatement(0)).getTarget().getVariableName());
    }

    @Test
    public void sliceTargetKeepsItsRange() throws Exception {
        // swap(7 downto 4) <= data(3 downto 0);
        Assignment swap = getAssignment(parseProcess("parity.vhd", 1).getStatement(0));

        assertEquals("SWAP", swap.getTarget().getVariableName());
        // The range keeps its bounds as written, 7 then 4.
        assertEquals(new Range(NodeValue.newInteger(7), NodeValue.newInteger(4)), swap.getTarget().getRange());
    }

    @Test
    public void topLevelNamesBeyondTheFilesUseTheLastFile() throws Exception {
        // --toplevel counter:parity with counter.vhd alone: parity.vhd sits in the same directory
        FileNames files = new FileNames("vhd");
        files.add(resource("counter.vhd"));
        Map<EntityType, Entity> inputs = new HashMap<>();
        inputs.put(VhdlParser.INPUT_TYPE, files);
        // The top-level names are joined with the platform path separator, the same form the
        // command line takes.
        inputs.put(Arguments.TYPE, new Arguments(new String[] {"--toplevel",
                "counter" + File.pathSeparator + "parity", resource("counter.vhd")}));
        CfgModel model = (CfgModel) new VhdlParser().start(inputs);

        // Two modules result though one file was given, and parity comes second.
        assertEquals(2, model.getModules().size());
        assertEquals("PARITY", model.getModules().get(1).getName());
    }

    @Test
    public void syntaxErrorIsReportedWithItsLine() throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // Standard error is swapped for an auto-flushing buffer so the message can be read back.
        // The finally block restores it even if the run or its assertion fails.
        System.setErr(new PrintStream(err, true));
        try {
            // Exit code 1 signals the failed parse.
            assertEquals(1, Retrascope.run(new String[] {"--engines", "vhdl-parser", resource("error/broken.vhd")}));
        } finally {
            System.setErr(stderr);
        }
        assertTrue(err.toString(), err.toString().contains("broken.vhd:12: syntax error: ';' expected"));
    }
}
