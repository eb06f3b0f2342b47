/*
 * Runs the command-line entry point with the VHDL parser followed by a control-flow-graph GraphML
 * printer engine, writes the output into a temporary folder and checks the printed text. The
 * shared print helper builds the argument list, requires exit code 0 and returns the file
 * contents. Each test then searches that text for statement labels, for how loop groups nest, or
 * for dependency edges. A label is matched with ">" before it and "<" after it, so it must be a
 * whole text node, and "<" inside expressions appears escaped as "&lt;".
 */
package ru.galrivex.retrascope.engine.cfg.printer.graphml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.galrivex.retrascope.Retrascope;

public class CfgGraphMlPrinterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The option is immediately followed by the output path in the argument list, and the design
     * is resolved from the /vhdl/ classpath folder; a nonzero exit code fails the test before the
     * file is read.
     */
    private String print(String engine, String option, String design) throws Exception {
        File input = new File(getClass().getResource("/vhdl/" + design).toURI());
        File out = new File(folder.getRoot(), "out.graphml");
        assertEquals(0, Retrascope.run(new String[] {
            "--engines", "vhdl-parser," + engine, option, out.getPath(), input.getPath()}));
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void printsTheStatementsOfTheDesign() throws Exception {
        String graphMl = print("cfg-graphml-printer", "--cfg-graphml", "counter.vhd");

        for (String label : new String[] {"RST == 1", "[POSITIVE_EDGE(CLK)] CLK == 1", "EN == 1", "CNT == 1001",
            "CNT &lt;= CNT + 0001", "COUNT &lt;= CNT"}) {
            // The label is the assertion message, so a failure names the missing text.
            assertTrue(label, graphMl.contains(">" + label + "<"));
        }
    }

    @Test
    public void printsTheLoopBodyInsideTheLoopGroup() throws Exception {
        String graphMl = print("cfg-graphml-printer", "--cfg-graphml", "parity.vhd");

        // Positions in the text stand in for parsed XML: the body must fall after the opening of
        // the first loop group and before the first closing graph tag after it, and the statement
        // after the loop must come later still; group > 0 also rejects -1 when no group is found.
        int group = graphMl.indexOf("<graph id=\"Grouploop");
        int body = graphMl.indexOf(">P &lt;= P ^ ");
        int groupEnd = graphMl.indexOf("</graph>", group);
        int after = graphMl.indexOf(">ODD &lt;= P<");
        assertTrue(graphMl, group > 0 && group < body && body < groupEnd && groupEnd < after);
    }

    @Test
    public void printsANestedLoopInsideTheOuterLoopGroup() throws Exception {
        String graphMl = print("cfg-graphml-printer", "--cfg-graphml", "nested.vhd");

        int outer = graphMl.indexOf("<graph id=\"Grouploop");
        // Searching from outer + 1 skips the outer group's own tag, so a second, nested group must
        // exist before the body.
        int inner = graphMl.indexOf("<graph id=\"Grouploop", outer + 1);
        int body = graphMl.indexOf(">P &lt;= P ^ ");
        assertTrue(graphMl, outer > 0 && outer < inner && inner < body);
    }

    @Test
    public void printsTheDependenciesUnderItsOwnOption() throws Exception {
        String graphMl = print("cfg-dep-graphml-printer", "--cfg-dep-graphml", "counter.vhd");

        // Dependency edges name signals qualified by the module, such as COUNTER.CNT.
        assertTrue(graphMl, graphMl.contains("<edge source=\"COUNTER.CNT\" target=\"COUNTER.COUNT\">"));
        assertTrue(graphMl, graphMl.contains("<edge source=\"COUNTER.CLK\" target=\"COUNTER.CNT\">"));
    }
}
