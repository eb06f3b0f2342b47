package ru.galrivex.retrascope.engine.cfg.transformer.cgaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashSet;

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
        assertEquals(0, Retrascope.run(new String[] {"--engines", "vhdl-parser,cfg-cgaa-transformer,cfg-graphml-printer",
            "--cfg-graphml", out.getPath(), resource("counter.vhd")}));

        String graphMl = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(graphMl, graphMl.contains(">[POSITIVE_EDGE(CLK)] CLK == 1<"));
        assertTrue(graphMl, graphMl.contains(">WAIT on ANY_EDGE(CNT)<"));
    }

    @Test
    public void refusesALoop() throws Exception {
        assertEquals(1, Retrascope.run(new String[] {"--engines", "vhdl-parser,cfg-cgaa-transformer",
            resource("parity.vhd")}));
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

        assertEquals(new LinkedHashSet<>(Arrays.asList(
            "true -> true POSITIVE_EDGE(CLK) (AND (EQ A 1) (EQ B 1)) / X := 1; Y := 1",
            "true -> true POSITIVE_EDGE(CLK) (AND (EQ A 1) (NOT (EQ B 1))) / X := 1",
            "true -> true POSITIVE_EDGE(CLK) (AND (NOT (EQ A 1)) (EQ B 1)) / X := 0; Y := 1",
            "true -> true POSITIVE_EDGE(CLK) (AND (NOT (EQ A 1)) (NOT (EQ B 1))) / X := 0")),
            CgaaEfsmTransformerTest.describe(CgaaEfsmTransformerTest.transform(design.getPath()).get(0)));
    }
}
