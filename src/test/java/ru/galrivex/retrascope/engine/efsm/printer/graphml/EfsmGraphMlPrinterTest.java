/*
 * Runs the EFSM GraphML printer on the counter through the command line and reads the output with
 * regular expressions instead of an XML parser. Node ids are mapped to their label text, and each
 * edge is then rewritten as "source label => target label", so the checks speak of labels and not
 * of generated ids. The expected edges show one transition printed as a chain: the source state, a
 * guard node in braces, an action node and the destination state.
 */
package ru.galrivex.retrascope.engine.efsm.printer.graphml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.galrivex.retrascope.Retrascope;

public class EfsmGraphMlPrinterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void printsTheStatesAndGuardedTransitionsOfTheCounter() throws Exception {
        File design = new File(getClass().getResource("/vhdl/counter.vhd").toURI());
        File out = new File(folder.getRoot(), "efsm.graphml");
        assertEquals(0, Retrascope.run(new String[] {"--engines",
            "vhdl-parser,cfg-cgaa-transformer,cgaa-efsm-transformer,efsm-graphml-printer",
            "--efsm-graphml", out.getPath(), design.getPath()}));
        String graphMl = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);

        Map<String, String> labels = new HashMap<>();
        // Without the DOTALL flag, . does not match a newline, so a node id and its first
        // NodeLabel after it must be on the same line; the lazy .*? stops at the nearest label.
        Matcher node = Pattern.compile("<node id=\"([^\"]+)\".*?<y:NodeLabel[^>]*>([^<]*)<").matcher(graphMl);
        while (node.find()) {
            // put returns the previous label for the id, so expecting null requires each node id
            // to appear once.
            assertEquals(node.group(1), null, labels.put(node.group(1), node.group(2)));
        }
        Set<String> edges = new HashSet<>();
        Matcher edge = Pattern.compile("<edge source=\"([^\"]+)\" target=\"([^\"]+)\"").matcher(graphMl);
        while (edge.find()) {
            // An edge end whose id has no label is rendered as "null".
            edges.add(labels.get(edge.group(1)) + " => " + labels.get(edge.group(2)));
        }

        assertTrue(labels.containsValue("0: (EQ CNT 0101)"));
        assertTrue(edges.contains("0: (EQ CNT 1001) => {(AND (NOT (EQ RST 1)) (EQ EN 1) (EQ CNT 1001))}"));
        // The guard of the wrap step at 1001 leads to the action node that sets CNT to 0000.
        assertTrue(edges.contains("{(AND (NOT (EQ RST 1)) (EQ EN 1) (EQ CNT 1001))} => CNT := 0000"));
        assertTrue(edges.contains("CNT := 0000 => 0: (EQ CNT 0000)"));
        // The assignment of COUNT from CNT leads to a state labelled true.
        assertTrue(edges.contains("COUNT := CNT => 0: true"));
    }
}
