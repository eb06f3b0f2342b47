/*
 * Checks the test-pattern and VHDL testbench output in two ways: end to end through
 * Retrascope.run, and directly through DeciderLikeTestPatternPrinter on hand-built vectors. The
 * end-to-end test runs a chain of engines, from the VHDL parser to the testbench printer, on two
 * designs. It then inspects the pattern, testbench and parser files written for each top module.
 * Each direct test puts a single vector into a sequence, prints it to a temporary file and
 * compares the lines read back. Those lines open with a "#Pattern:" header naming the inputs and a
 * "#New sequence" marker.
 */
package ru.galrivex.retrascope.engine.test.printer.testbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.retrascope.Retrascope;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.model.basis.EventType;
import ru.galrivex.retrascope.model.basis.RangedVariable;
import ru.galrivex.retrascope.result.test.Sequence;
import ru.galrivex.retrascope.result.test.Transaction;
import ru.galrivex.retrascope.result.test.Vector;

public class TestbenchPrinterTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so files from one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static NodeValue bits(String value) {
        // The width is the string length and the string is read in base 2, so "0101" gives a 4-bit
        // vector holding 5.
        return new NodeValue(DataType.BIT_VECTOR(value.length()).valueOf(value, 2));
    }

    private static Event event(String name, int width, EventType type) {
        // Wraps a variable of the given bit width in a ranged variable with no range given, then
        // in an event of the given kind.
        return new Event(new RangedVariable(new NodeVariable(name, DataType.BIT_VECTOR(width))), type);
    }

    /** Prints the vector as a pattern of the inputs and returns its lines. */
    private List<String> print(Vector vector, String... inputs) throws Exception {
        Sequence sequence = new Sequence();
        sequence.addVector(vector);
        Path file = folder.getRoot().toPath().resolve("test.tst");
        // The list of input names fixes which columns are printed and in what order.
        DeciderLikeTestPatternPrinter.print(sequence, file, Arrays.asList(inputs), true);
        return Files.readAllLines(file);
    }

    @Test
    public void printsThePatternsAndTheTestbenchOfEachTopModuleThroughMain() throws Exception {
        String counterDesign = new File(getClass().getResource("/vhdl/counter.vhd").toURI()).getPath();
        String latchDesign = new File(getClass().getResource("/efsm/latch.vhd").toURI()).getPath();
        String directory = folder.getRoot().getPath();
        // Exit code 0 means the whole engine chain succeeded. %MODULE_NAME% in the testbench
        // directory is filled in per top module, which is why the assertions read the LATCH and
        // COUNTER subfolders. The two top-level names are joined with the platform path separator,
        // and module names come out upper-cased.
        assertEquals(0, Retrascope.run(new String[] {"--engines", "vhdl-parser,cfg-interface-builder,"
            + "cfg-cgaa-transformer,cgaa-efsm-transformer,efsm-test-generator,test-vhdl-testbench-printer",
            "--testbench-dir", directory + "/%MODULE_NAME%", "--toplevel", "latch" + File.pathSeparator + "counter",
            latchDesign, counterDesign}));

        // Each test is printed with the ports of its own module.
        assertEquals("#Pattern: CLK D", Files.readAllLines(folder.getRoot().toPath().resolve("LATCH/LATCH_test.tst")).get(0));
        Path counter = folder.getRoot().toPath().resolve("COUNTER");
        List<String> pattern = Files.readAllLines(counter.resolve("COUNTER_test.tst"));
        assertEquals(Arrays.asList("#Pattern: CLK RST EN", "#New sequence"), pattern.subList(0, 2));
        // The first vector holds RST at 1 while CLK and EN may take either bit; the line itself
        // serves as the failure message.
        assertTrue(pattern.get(2), pattern.get(2).matches("[01] 1 [01]"));
        String testbench = new String(Files.readAllBytes(counter.resolve("COUNTER_testbench.vhd")),
            StandardCharsets.UTF_8);
        // Each fragment must occur verbatim, including indentation and newlines: the entity name,
        // the pattern file name, the end of the port list, the port map, CLK read before RST from
        // a test line, and EN driven from its buffer.
        for (String line : new String[] {"entity COUNTER_testbench is", "string := \"COUNTER_test.tst\"",
            "      EN: in STD_LOGIC;\n      COUNT: out STD_LOGIC_VECTOR(3 DOWNTO 0)\n",
            "    COUNT => COUNT", "string_to_std_logic(test_line_string, CLK_buffer);\n"
                + "        string_to_std_logic(test_line_string, RST_buffer);", "        EN <= EN_buffer;"}) {
            assertTrue(line, testbench.contains(line));
        }
        String parser = new String(Files.readAllBytes(counter.resolve("COUNTER_tst_parser.vhd")),
            StandardCharsets.UTF_8);
        assertTrue(parser.contains("subtype token_type is string(1 to 9);"));
        // A leftover percent sign would mean a template placeholder was not filled in.
        assertFalse(testbench + parser, (testbench + parser).contains("%"));
        // The pattern files are closed once printed.
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            assertFalse(descriptor.getCanonicalPath().endsWith(".tst"));
        }
    }

    @Test
    public void aPatternLineHoldsEachInputInPortOrder() throws Exception {
        Transaction transaction = new Transaction();
        transaction.addVariable("B", bits("1"));
        transaction.addVariable("A", bits("0101"));
        transaction.addVariable("C", NodeValue.newInteger(7));

        // Inputs are printed in the order given, not the order added, so A precedes B. D is absent
        // from the transaction and prints as X, and C prints as the decimal 7. The one vector
        // yields two lines, identical here.
        assertEquals(Arrays.asList("#Pattern: A B C D", "#New sequence", "0101 1 7 X", "0101 1 7 X"),
            print(new Vector(transaction), "A", "B", "C", "D"));
    }

    @Test
    public void anEdgeEventPrintsTheLevelBeforeAndAfterTheEdge() throws Exception {
        Vector vector = new Vector();
        vector.addEvent(event("CLK", 1, EventType.POSITIVE_EDGE));
        vector.addEvent(event("BUS", 4, EventType.NEGATIVE_EDGE));

        // The two lines after the header and the sequence marker show the edges: a positive edge
        // on CLK prints 0 then 1, and a negative edge on the 4-bit BUS prints all ones then all
        // zeros.
        assertEquals(Arrays.asList("0 1111", "1 0000"), print(vector, "CLK", "BUS").subList(2, 4));
    }
}
