/*
 * Checks the transformer that turns the control-flow-graph model into guarded actions, both
 * through the command line and through the transform and describe helpers of
 * CgaaEfsmTransformerTest. The design helper writes a small VHDL entity into a temporary file
 * around a caller-given statement body, so each test varies only the process body. transform then
 * runs the parser, this transformer and the EFSM transformer, and describe renders each transition
 * as one string. The tests compare those strings to check loop unrolling, folding of loop-counter
 * conditions, path splitting through sequential ifs, and refusal of loops whose bounds are not
 * constant.
 */
package ru.galrivex.retrascope.engine.cfg.transformer.cgaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.galrivex.retrascope.Retrascope;
import ru.galrivex.retrascope.engine.cgaa.transformer.efsm.CgaaEfsmTransformerTest;

public class CfgCgaaTransformerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String resource(String name) throws Exception {
        return new File(getClass().getResource("/vhdl/" + name).toURI()).getPath();
    }

    @Test
    public void leavesTheParsedModelAsItIs() throws Exception {
        File out = new File(folder.getRoot(), "cfg.graphml");
        // Printing the CFG after the transformer shows that the printer still sees the clock-edge
        // condition and the wait, so the parsed model is left unchanged.
        assertEquals(0, Retrascope.run(new String[] {"--engines", "vhdl-parser,cfg-cgaa-transformer,cfg-graphml-printer",
            "--cfg-graphml", out.getPath(), resource("counter.vhd")}));

        String graphMl = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(graphMl, graphMl.contains(">[POSITIVE_EDGE(CLK)] CLK == 1<"));
        assertTrue(graphMl, graphMl.contains(">WAIT on ANY_EDGE(CNT)<"));
    }

    /**
     * The fixed header declares a 2-bit input a, an integer n in 0 to 1, a 1-bit op and a 2-bit
     * output y, and opens a process whose variable m is set to "00". The body goes after that
     * assignment and y <= m closes the process, so every expected action starts with M := 00 and
     * ends with Y := M.
     */
    private File design(String name, String... body) throws Exception {
        File design = folder.newFile(name + ".vhd");
        List<String> lines = new ArrayList<>(Arrays.asList("library ieee;", "use ieee.std_logic_1164.all;",
            "entity " + name + " is", "  port (a : in std_logic_vector(1 downto 0); n : in integer range 0 to 1;",
            "        op : in std_logic; y : out std_logic_vector(1 downto 0));", "end " + name + ";",
            "architecture rtl of " + name + " is", "begin", "  process (a, n, op)",
            "    variable m : std_logic_vector(1 downto 0);", "  begin", "    m := \"00\";"));
        lines.addAll(Arrays.asList(body));
        lines.addAll(Arrays.asList("    y <= m;", "  end process;", "end rtl;"));
        Files.write(design.toPath(), lines);
        return design;
    }

    @Test
    public void unrollsLoopsNestedInCasesAndLoops() throws Exception {
        File design = design("prefix", "    case op is", "      when '1' =>",
            "        for i in 0 to 1 loop", "          for j in 0 to i loop",
            "            m(i) := m(i) xor a(j);", "          end loop;", "        end loop;",
            "      when others => null;", "    end case;");

        // Trace: for i = 0, j runs 0 to 0 and gives one xor of bit 0 with A(0); for i = 1, j runs
        // 0 to 1 and gives two xors of bit 1, with A(0) and then A(1). That makes three
        // assignments under op = '1', while the others branch keeps only the initial assignment
        // and the output.
        assertEquals(new LinkedHashSet<>(Arrays.asList(
            "true -> true  (EQ OP 1) / M := 00; M[0:0] := (BVXOR (BVEXTRACT 0 0 M) (BVEXTRACT 0 0 A)); "
                + "M[1:1] := (BVXOR (BVEXTRACT 1 1 M) (BVEXTRACT 0 0 A)); "
                + "M[1:1] := (BVXOR (BVEXTRACT 1 1 M) (BVEXTRACT 1 1 A)); Y := M",
            "true -> true  (NOT (EQ OP 1)) / M := 00; Y := M")),
            CgaaEfsmTransformerTest.describe(CgaaEfsmTransformerTest.transform(design.getPath()).get(0)));
    }

    @Test
    public void aSwitchOnTheCounterIsDecidedInEachCopy() throws Exception {
        // The loop counts down, so bit 1 is written first from a(0) and then bit 0 from op; i is a
        // constant in each copy, so the if is decided and one unguarded transition remains.
        File design = design("shiftin", "    for i in 1 downto 0 loop", "      if i = 0 then", "        m(i) := op;",
            "      else", "        m(i) := a(i - 1);", "      end if;", "    end loop;");

        // One path: the if is gone from each copy of the body
        assertEquals(Collections.singleton(
            "true -> true  true / M := 00; M[1:1] := (BVEXTRACT 0 0 A); M[0:0] := OP; Y := M"),
            CgaaEfsmTransformerTest.describe(CgaaEfsmTransformerTest.transform(design.getPath()).get(0)));
    }

    @Test
    public void bothTransformersRefuseALoopWithoutConstantBounds() throws Exception {
        String design = design("bound", "    for i in 0 to n loop", "      m(i) := a(i);", "    end loop;").getPath();
        // System.err is swapped for a buffer so the messages of both runs can be compared, and
        // restored in finally so a failed assertion does not leave later output captured.
        PrintStream stderr = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true, StandardCharsets.UTF_8));
        try {
            // The same design goes to the CGAA and the HLDD transformer, and each run must exit
            // with 1.
            assertEquals(1, Retrascope.run(new String[] {"--engines", "vhdl-parser,cfg-cgaa-transformer", design}));
            assertEquals(1, Retrascope.run(new String[] {"--engines", "vhdl-parser,cfg-hldd-transformer", design}));
        } finally {
            System.setErr(stderr);
        }
        // Both messages are expected in run order, each prefixed by the program name and the
        // engine name.
        assertEquals("retrascope: cfg-cgaa-transformer: Unsupported type: LOOP\n"
            + "retrascope: cfg-hldd-transformer: Unsupported type: LOOP\n", err.toString(StandardCharsets.UTF_8));
    }

    @Test
    public void eachPathThroughSequentialIfsIsOneGuardedAction() throws Exception {
        File design = folder.newFile("seq.vhd");
        Files.write(design.toPath(), Arrays.asList(
            "library ieee;", "use ieee.std_logic_1164.all;",
            "entity seq is", "  port (clk, a, b : in std_logic; x, y : out std_logic);", "end seq;",
            "architecture rtl of seq is", "begin", "  process (clk)", "  begin", "    if clk'event and clk = '1' then",
            "      if a = '1' then x <= '1'; else x <= '0'; end if;",
            "      if b = '1' then y <= '1'; end if;", "    end if;", "  end process;", "end rtl;"));

        // Two independent ifs give 2 × 2 = 4 paths under the clock edge, each guarded by one
        // choice per if; the paths where b is not '1' have no Y assignment.
        assertEquals(new LinkedHashSet<>(Arrays.asList(
            "true -> true POSITIVE_EDGE(CLK) (AND (EQ A 1) (EQ B 1)) / X := 1; Y := 1",
            "true -> true POSITIVE_EDGE(CLK) (AND (EQ A 1) (NOT (EQ B 1))) / X := 1",
            "true -> true POSITIVE_EDGE(CLK) (AND (NOT (EQ A 1)) (EQ B 1)) / X := 0; Y := 1",
            "true -> true POSITIVE_EDGE(CLK) (AND (NOT (EQ A 1)) (NOT (EQ B 1))) / X := 0")),
            CgaaEfsmTransformerTest.describe(CgaaEfsmTransformerTest.transform(design.getPath()).get(0)));
    }
}
